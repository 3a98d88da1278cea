/*
 * Shows the images of the folder at SelectImageActivity.lastPosition in a grid. The item count and
 * every cell are read through that shared index, so whoever changes it must call
 * notifyDataSetChanged, as FolderAdapter does on a folder tap. Tapping an image sets a file URI
 * for it as the activity result with RESULT_OK and finishes the activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.activity.SelectImageActivity;
import com.tormevel.app.model.ModelImages;

import java.util.ArrayList;

public class ImagePickAdapter extends RecyclerView.Adapter<ImagePickAdapter.PickImageHolder> {
    ArrayList folders;
    Context context;

    public class PickImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PickImageHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.imageView);
        }
    }

    public ImagePickAdapter(Context context, ArrayList folders) {
        this.context = context;
        this.folders = folders;
    }

    // Returns the picked image to the calling activity and closes it
    private void pickImage(int i, View view) {
        ((Activity) this.context).setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + ((ModelImages) this.folders.get(SelectImageActivity.lastPosition)).getAlImagepath().get(i))));
        ((Activity) this.context).finish();
    }

    public void bindImage(PickImageHolder pickImageHolder, int i) {
        Glide.with(this.context).load("file://" + ((ModelImages) this.folders.get(SelectImageActivity.lastPosition)).getAlImagepath().get(i)).into(pickImageHolder.imageView);
        pickImageHolder.itemView.setOnClickListener(view -> pickImage(i, view));
    }

    @Override
    public int getItemCount() {
        // Requires a non-empty folder list and a valid lastPosition; otherwise this throws
        // IndexOutOfBoundsException when RecyclerView asks for the count.
        return ((ModelImages) this.folders.get(SelectImageActivity.lastPosition)).getAlImagepath().size();
    }

    @Override
    public void onBindViewHolder(PickImageHolder pickImageHolder, int i) {
        bindImage(pickImageHolder, i);
    }

    @Override
    public PickImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context is also cast to Activity when an image is picked, so it must be the hosting
        // activity.
        return new PickImageHolder(LayoutInflater.from(this.context).inflate(R.layout.images, viewGroup, false));
    }
}
