/*
 * Shows images in a RecyclerView and tracks one selection in the static
 * SelectImageActivity.currentIndex, which that activity shares. A tap writes the row's position
 * there and redraws every row. Binding shows selectedIcon on the row matching that index, hides it
 * elsewhere, and loads each image path with Glide.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.activity.SelectImageActivity;
import com.tormevel.app.model.SelectImageModel;

import java.util.ArrayList;

public class SelectImageAdapter extends RecyclerView.Adapter {
    ArrayList<SelectImageModel> images;
    Context context;
    int viewType;

    public SelectImageAdapter(Context context, ArrayList<SelectImageModel> images, int viewType) {
        this.context = context;
        this.images = images;
        this.viewType = viewType;
    }

    private void onImageClicked(int position, View view) {
        SelectImageActivity.currentIndex = position;
        // A full refresh rebinds both the old and the new selected row.
        notifyDataSetChanged();
    }

    public void bindImage(ImageViewHolder holder, int position) {
        // Because the index is static, it outlives this adapter, and every instance reads and
        // changes the same value.
        if (SelectImageActivity.currentIndex == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.badgeIcon.setVisibility(View.GONE);
        } else {
            // badgeIcon's visibility is left unchanged here, so a recycled holder keeps whatever
            // the last bind set.
            holder.selectedIcon.setVisibility(View.GONE);
        }
        Glide.with(this.context).load(((SelectImageModel) this.images.get(position)).getPath()).into(holder.imageView);
        holder.itemView.setOnClickListener(view -> onImageClicked(position, view));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_select_image_container, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selectedIcon, badgeIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image_view);
            this.selectedIcon = itemView.findViewById(R.id.iconVideo);
            badgeIcon = itemView.findViewById(R.id.badgeIcon);
        }
    }
}
