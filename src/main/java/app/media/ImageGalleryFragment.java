/*
 * Lists PNG files from the folder returned by AppUtils.getVideoOutputDir and shows them in a
 * one-column staggered grid, or an empty view when none qualify. onViewCreated binds the views,
 * creates both lists and runs showImages. showImages calls scanImageFiles to fill foundPaths,
 * copies that into imagePaths, reverses it and passes it to a new SavedQuotesAdapter. A swipe runs
 * onRefresh, which clears both lists, notifies the current adapter, then reruns showImages 100 ms
 * later on a Handler.
 */
package app.media;

import app.adapter.SavedQuotesAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormevel.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import utils.AppUtils;

/**
 * Shows the saved PNG images (larger than 1 KB) from the app's output folder
 * in a grid, in reverse listing order; swipe to refresh.
 */
public class ImageGalleryFragment extends Fragment {
    private Activity hostActivity;
    private RecyclerView imageList;
    /**
     * The list each new SavedQuotesAdapter is given; onViewCreated replaces the initial list
     * before the first scan.
     */
    ArrayList imagePaths = new ArrayList();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Result of the latest scan. scanImageFiles clears and refills this same instance and returns
     * it, so the assignment in showImages keeps the same object.
     */
    private ArrayList foundPaths;
    private LinearLayout emptyView;
    StaggeredGridLayoutManager gridLayoutManager;
private void bindViews(View view) {
    refreshLayout = view.findViewById(R.id.swipe_layout);
    imageList = view.findViewById(R.id.image_list);
    emptyView = view.findViewById(R.id.empty_view);
}

private void reloadImages() {
    showImages();
}

private void onRefresh() {
    // Both lists are cleared first, because showImages appends to imagePaths and would otherwise
    // duplicate entries. The shown list is told at once.
    foundPaths.clear();
    imagePaths.clear();
    if (imageList.getAdapter() != null) {
        imageList.getAdapter().notifyDataSetChanged();
    }
    new Handler().postDelayed(() -> ImageGalleryFragment.this.reloadImages(), 100);
    // This runs at once, before the reload posted above, so the refresh spinner stops ahead of the
    // rescan.
    refreshLayout.setRefreshing(false);
}


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.images_photo_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        foundPaths = new ArrayList<>();
        imagePaths = new ArrayList<>();
        hostActivity = getActivity();
        showImages();
        refreshLayout.setOnRefreshListener(() -> ImageGalleryFragment.this.onRefresh());
    }
    /**
     * Only direct children are checked. A file qualifies if ".png" appears anywhere in its name
     * and its length is over 1024 bytes, so a 1024-byte file is skipped and a 1025-byte one kept.
     * Subfolders are not entered. If listFiles returns null, for a missing or unreadable folder,
     * the list stays empty.
     */
    public ArrayList scanImageFiles()  {
        foundPaths.clear();
String path = AppUtils.getVideoOutputDir(hostActivity);
    //scanning all the files inside the source directory

        File dir = new File(path);
        String rootPath = new File(dir.getAbsolutePath()).getPath();
        long imagesSize;
        File f = new File(rootPath);
        File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                if (files[i].isFile()) {
                    String filename = files[i].getName();

                    if (files[i].getName().contains(".png")) {
                        imagesSize = new File(files[i].getPath()).length();
                        if (imagesSize > 1024) {


                            foundPaths.add(files[i].getPath());
                        }
                    }

                }else if(files[i].isDirectory()){

                    String directory = files[i].getName();
                }
            }
        }

        return foundPaths;

    }


    /**
     * With no results, the empty view is shown and the grid keeps whatever adapter it had.
     * Otherwise the paths are appended to imagePaths and the whole list is reversed, so [a, b, c]
     * shows as c, b, a. Each call builds a new adapter and layout manager.
     */
    public void  showImages(){
        foundPaths = scanImageFiles();




        if(foundPaths.size() > 0) {
            emptyView.setVisibility(View.GONE);

            for(int x =0;x < foundPaths.size();x++){
                imagePaths.add(foundPaths.get(x));
            }

            Collections.reverse(imagePaths);

            if (imagePaths != null && imagePaths.size() > 0) {
                SavedQuotesAdapter adapter = new SavedQuotesAdapter(hostActivity, imagePaths);
                      gridLayoutManager =
                        new StaggeredGridLayoutManager(1,
                                StaggeredGridLayoutManager.VERTICAL);

                    imageList.setLayoutManager(gridLayoutManager);


                    imageList.setAdapter(adapter);

            }
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }
}
