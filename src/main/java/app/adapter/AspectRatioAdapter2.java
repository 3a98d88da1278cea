/*
 * Shows a list of aspect-ratio preview images loaded with Glide, one per entry in imagePaths.
 * Tapping an image parses the width and height strings at the same position, divides both by their
 * greatest common divisor and stores the reduced pair and the tapped position in static fields of
 * VideoEditorActivity. It then starts SelectImageOneByOne for a result. The three lists are read
 * by the same index, so widths and heights need an entry for every image path.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.activity.SelectImageOneByOne;
import com.tormevel.app.activity.VideoEditorActivity;

import java.util.ArrayList;

public class AspectRatioAdapter2 extends RecyclerView.Adapter<AspectRatioAdapter2.ImageHolder> {

    ArrayList imagePaths;
    ArrayList widths;
    ArrayList heights;
    Context context;
    /**
     * Request code passed to startActivityForResult, so the host activity can tell this picker's
     * result apart from others.
     */
    int requestCode = VideoEditorActivity.REQUEST_PICK_IMAGE;
    LottieAnimationView lottieView;

    public AspectRatioAdapter2(Context context, ArrayList imagePaths, ArrayList widths, ArrayList heights, LottieAnimationView lottieView) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.widths = widths;
        this.heights = heights;
        this.lottieView = lottieView;
    }

    private void openImageSelector(int i, View view) {
        // Widths and heights are held as strings, so a non-numeric entry makes parseInt throw
        // before the ratio is stored or the picker opens; the ratio is always set before the
        // activity starts.
        reduceRatio(Integer.parseInt((String) this.widths.get(i)), Integer.parseInt((String) this.heights.get(i)));
        VideoEditorActivity.selectedRatioPosition = i;
        Intent intent = new Intent(this.context, SelectImageOneByOne.class);
        ((Activity) this.context).startActivityForResult(intent, this.requestCode);
    }

    // Greatest common divisor, used to reduce the width/height ratio
    int gcd(int a, int b) {
        // Euclid's method, for example gcd(1920, 1080) becomes gcd(1080, 840), gcd(840, 240),
        // gcd(240, 120), then gcd(120, 0), which returns 120.
        return b == 0 ? a : gcd(b, a % b);
    }

    public void bindImage(ImageHolder imageHolder, int i) {
        Glide.with(this.context).load((String) this.imagePaths.get(i)).into(imageHolder.imageView);
        // The lambda captures the position at bind time, so a tap always uses the ratio of the row
        // as it was last bound.
        imageHolder.itemView.setOnClickListener(view -> openImageSelector(i, view));
    }

    @Override
    public int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public void onBindViewHolder(ImageHolder imageHolder, int i) {
        bindImage(imageHolder, i);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageHolder(LayoutInflater.from(this.context).inflate(R.layout.item_ratio_image, viewGroup, false));
    }

    void reduceRatio(int width, int height) {
        int gcd = gcd(width, height);
        // With 1920 and 1080 the divisor is 120, giving 16:9; if both values are 0 the divisor is
        // 0 and the division throws ArithmeticException.
        applyRatio(width / gcd, height / gcd);
    }

    void applyRatio(int width, int height) {
        VideoEditorActivity.ratioWidth = width;
        VideoEditorActivity.ratioHeight = height;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.ratio_image);
        }
    }
}
