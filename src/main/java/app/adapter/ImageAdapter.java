/*
 * Shows the images of the folder chosen in SelectImageActivity and starts a UCrop crop when one is
 * tapped. The folder comes from the static SelectImageActivity.lastPosition index into
 * imageModels. The crop aspect ratio comes from the width and height of the selectedImages slot at
 * SelectImageActivity.currentIndex, reduced by their greatest common divisor. The cropped file is
 * written to the app cache directory under the source file's name, and UCrop delivers its result
 * to the activity.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.activity.SelectImageActivity;
import com.tormevel.app.model.ModelImages;
import com.tormevel.app.model.SelectImageModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    Activity activity;
    ArrayList imageModels;
    /**
     * Reduced crop ratio, set through setAspectRatio just before each crop starts.
     */
    int cropRatioWidth = 0;
    int cropRatioHeight = 0;
    ArrayList selectedImages;

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.imageView1);
        }
    }

    public ImageAdapter(Activity activity, ArrayList imageModels, ArrayList selectedImages) {
        this.activity = activity;
        this.imageModels = imageModels;
        this.selectedImages = selectedImages;
    }

    private void startCrop(Uri uri, int ratioX, int ratioY) {
        String fileName;
        if (uri != null) {
            // The output keeps the source file's name in the cache directory, so cropping the same
            // picture twice overwrites the earlier output.
            fileName = new File(uri.getPath()).getName();
            UCrop.of(uri, Uri.fromFile(new File(this.activity.getCacheDir(), fileName)))
                    .withAspectRatio(ratioX, ratioY)
                    .start(this.activity);
        }
    }

    private void onImageClick(int position, View view) {
        Log.d("HrightWidth_W", "" + ((SelectImageModel) this.selectedImages.get(SelectImageActivity.currentIndex)).getWidth());
        Log.d("HrightWidth_H", "" + ((SelectImageModel) this.selectedImages.get(SelectImageActivity.currentIndex)).getHeight());
        // Example: a 1080 by 1920 slot has gcd 120, which gives a 9:16 crop ratio.
        this.computeAspectRatio(
                ((SelectImageModel) this.selectedImages.get(SelectImageActivity.currentIndex)).getWidth(),
                ((SelectImageModel) this.selectedImages.get(SelectImageActivity.currentIndex)).getHeight()
        );
        this.startCrop(
                Uri.parse("file://" + ((ModelImages) this.imageModels.get(SelectImageActivity.lastPosition)).getAlImagepath().get(position)),
                this.cropRatioWidth,
                this.cropRatioHeight
        );
    }

    // Greatest common divisor (Euclid)
    int gcd(int x, int y) {
        // Recursion ends when the remainder reaches 0, e.g. gcd(1080, 1920) → gcd(1920, 1080) →
        // gcd(1080, 840) → gcd(840, 240) → gcd(240, 120) → gcd(120, 0) = 120.
        if (y == 0) {
            return x;
        }
        return this.gcd(y, x % y);
    }

    @Override
    public void onBindViewHolder(ImageAdapter.ImageViewHolder holder, int position) {
        bindView(holder, position);
    }

    public void bindView(ImageAdapter.ImageViewHolder holder, int position) {
        Glide.with(this.activity).load("file://" + ((ModelImages) this.imageModels.get(SelectImageActivity.lastPosition)).getAlImagepath().get(position)).into(holder.thumbnail);
        holder.itemView.setOnClickListener(view -> this.onImageClick(position, view));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(
                LayoutInflater.from(this.activity)
                        .inflate(R.layout.design_crop_imageview, parent, false)
        );
    }

    void computeAspectRatio(int width, int height) {
        int divisor = this.gcd(width, height);
        this.setAspectRatio(width / divisor, height / divisor);
    }

    @Override
    public int getItemCount() {
        // The row count depends on the static lastPosition, so changing that index changes what
        // this adapter reports.
        return ((ModelImages) this.imageModels.get(SelectImageActivity.lastPosition)).getAlImagepath().size();
    }

    void setAspectRatio(int width, int height) {
        this.cropRatioWidth = width;
        this.cropRatioHeight = height;
    }
}
