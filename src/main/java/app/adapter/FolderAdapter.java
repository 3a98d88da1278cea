/*
 * Lists image folders in a navigation drawer, each row showing the folder name, its image count
 * and its first image as thumbnail. The selected folder is shared through the static
 * SelectImageActivity.lastPosition, which the image grid adapters read to decide what to show.
 * Tapping a folder writes that index, updates the header title, refreshes the grid adapter given
 * to the constructor and closes the drawer. There is one constructor per grid adapter type; the
 * other adapter field stays null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.activity.SelectImageActivity;
import com.tormevel.app.model.ModelImages;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    ArrayList folders;
    Context context;
    /**
     * Set only by the ImagePickAdapter constructor; null when the ImageAdapter constructor is
     * used.
     */
    ImagePickAdapter imagePickAdapter;
    /**
     * Set only by the ImageAdapter constructor; null when the ImagePickAdapter constructor is
     * used.
     */
    ImageAdapter galleryAdapter;
    DrawerLayout drawerLayout;
    TextView folderTitle;

    public class FolderHolder extends RecyclerView.ViewHolder {
        TextView countView;
        TextView nameView;
        ImageView thumbnail;

        public FolderHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.folder_name);
            this.countView = view.findViewById(R.id.count);
            this.thumbnail = view.findViewById(R.id.img);
        }
    }

    public FolderAdapter(Context context, ArrayList folders, ImageAdapter imageAdapter, DrawerLayout drawerLayout, TextView textView) {
        this.context = context;
        this.folders = folders;
        this.galleryAdapter = imageAdapter;
        this.drawerLayout = drawerLayout;
        this.folderTitle = textView;
    }

    private void selectFolder(int i, View view) {
        SelectImageActivity.lastPosition = i;
        // The header reads name and count, for example a folder "Camera" with 42 paths shows
        // "Camera (42)".
        this.folderTitle.setText(((ModelImages) this.folders.get(SelectImageActivity.lastPosition)).getStr_folder()
                + " (" + ((ModelImages) this.folders.get(SelectImageActivity.lastPosition)).getAlImagepath().size() + ")");
        // Only one of the two grid adapters is ever set, so each refresh is guarded; the refresh
        // is needed because the grid reads its contents through lastPosition.
        if (this.galleryAdapter != null) {
            this.galleryAdapter.notifyDataSetChanged();
        }
        if (this.imagePickAdapter != null) {
            this.imagePickAdapter.notifyDataSetChanged();
        }
        // Assumes the drawer slides in from the start edge; closing it returns the user to the
        // refreshed grid.
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void bindFolder(FolderHolder folderHolder, int i) {
        try {
            // Every row bind rewrites the header from the current lastPosition, keeping the title
            // in step with the selection whichever row is drawn.
            this.folderTitle.setText(((ModelImages) this.folders.get(SelectImageActivity.lastPosition)).getStr_folder()
                    + " (" + ((ModelImages) this.folders.get(SelectImageActivity.lastPosition)).getAlImagepath().size() + ")");
            folderHolder.nameView.setText(((ModelImages) this.folders.get(i)).getStr_folder());
            folderHolder.countView.setText("(" + ((ModelImages) this.folders.get(i)).getAlImagepath().size() + ")");
            Glide.with(this.context).load("file://" + ((ModelImages) this.folders.get(i)).getAlImagepath().get(0)).into(folderHolder.thumbnail);
            folderHolder.itemView.setOnClickListener(view -> selectFolder(i, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    @Override
    public void onBindViewHolder(FolderHolder folderHolder, int i) {
        bindFolder(folderHolder, i);
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FolderHolder(LayoutInflater.from(this.context).inflate(R.layout.folder, viewGroup, false));
    }

    public FolderAdapter(Context context, ArrayList folders, ImagePickAdapter imagePickAdapter, DrawerLayout drawerLayout, TextView textView) {
        this.context = context;
        this.folders = folders;
        this.imagePickAdapter = imagePickAdapter;
        this.drawerLayout = drawerLayout;
        this.folderTitle = textView;
    }
}
