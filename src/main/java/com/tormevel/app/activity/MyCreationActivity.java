/*
 * Lists the files saved in the app's video output folder and shows them in a two-column staggered
 * grid, or an empty-state view when there are none. onCreate binds views, starts a banner ad and
 * calls showCreations, which calls loadFilePaths to read the folder, copies the paths into
 * creationPaths in reverse order and hands them to VideoListAdapter.
 */
package com.tormevel.app.activity;

import ads.display.NativeAdLoader;

import app.adapter.VideoListAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tormevel.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import utils.AppUtils;

public class MyCreationActivity extends AppCompatActivity {

    Activity activity;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Filled by loadFilePaths; creationPaths holds the same paths reversed for the adapter.
     */
    ArrayList allFilePaths = new ArrayList();
    ArrayList creationPaths = new ArrayList();

    private void onBackClicked(View v) {
        onBackPressed();
    }


    private void bindViews() {
        backButton = findViewById(R.id.back_btn);
        recyclerView = findViewById(R.id.rv_category_posts);
        emptyView = findViewById(R.id.tv_video_msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        bindViews();
        activity = this;
        new NativeAdLoader(this).loadBannerAd(this);
        backButton.setOnClickListener(this::onBackClicked);
        showCreations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Subfolders are skipped and not searched, so only files directly inside the output folder are
     * listed. listFiles returns null when the folder is missing or unreadable, which yields an
     * empty list and then the empty-state view.
     */
    public ArrayList loadFilePaths() {
        allFilePaths.clear();
        File dirs1 = new File(AppUtils.getVideoOutputDir(activity));

        File file = new File(dirs1.getAbsolutePath());
        File[] dirs = file.listFiles();
        if (dirs != null) {
            for (int i = 0; i < dirs.length; i++) {
                if (dirs[i].isFile()) {
                    allFilePaths.add(dirs[i].getPath());
                }
            }
        }
        return allFilePaths;
    }

    public void showCreations() {

        // loadFilePaths returns the field it just filled, so this assignment refers to the same
        // list.
        this.allFilePaths = loadFilePaths();
        if (this.allFilePaths.size() > 0) {
            for (int i = 0; i < this.allFilePaths.size(); i++) {
                this.creationPaths.add(this.allFilePaths.get(i));
            }
            // Reversing flips the order returned by listFiles, which the File API leaves
            // unspecified.
            Collections.reverse(this.creationPaths);
            if (this.creationPaths != null && this.creationPaths.size() > 0) {
                VideoListAdapter myCreationAdapter = new VideoListAdapter(this, this.creationPaths);
                this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                this.recyclerView.setLayoutManager(this.layoutManager);
                this.recyclerView.setAdapter(myCreationAdapter);
            }
            return;
        }
        // Reached only when no files were found; the grid then gets no adapter.
        this.emptyView.setVisibility(View.VISIBLE);
    }

}
