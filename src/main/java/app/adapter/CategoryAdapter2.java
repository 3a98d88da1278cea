/*
 * Shows category tiles, each with a name and an image loaded by Glide from the category's URL,
 * with a placeholder drawable until it loads. A tap stores the position in selectedPosition and
 * passes the position and the full list to the CategoryClickListener. The row layout depends on
 * the class of the context that created the adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.model.CategoryImg;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryHolder> {
    CategoryClickListener listener;
    Context context;
    List categories;
    /**
     * Starts at 0, so the first category counts as selected before any tap; public so the host can
     * read the last tapped index.
     */
    public int selectedPosition = 0;

    public interface CategoryClickListener {
        void onCategorySelected(int position, List categories);
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;

        public CategoryHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.catname);
            this.imageView = view.findViewById(R.id.catimage);
        }
    }

    public CategoryAdapter2(Context context, List categories) {
        this.context = context;
        this.categories = categories;
    }

    private void selectCategory(int i, View view) {
        this.selectedPosition = i;
        // The listener is called without a null check, so setListener must be called before the
        // first tap or this throws NullPointerException.
        this.listener.onCategorySelected(i, this.categories);
    }

    public void bindCategory(CategoryHolder categoryHolder, int i) {
        CategoryImg categoryImg = (CategoryImg) this.categories.get(i);
        categoryHolder.titleView.setText(categoryImg.getCategory());
        Glide.with(this.context).load(categoryImg.getImage_url()).placeholder(R.drawable.ic_baseline_image_24).into(categoryHolder.imageView);
        categoryHolder.itemView.setOnClickListener(view -> selectCategory(i, view));
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryHolder categoryHolder, int i) {
        bindCategory(categoryHolder, i);
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A context whose simple class name contains "SearchView" gets the audio/video category
        // layout; every other context gets the image layout, and either must hold the catname and
        // catimage views the holder looks up.
        return new CategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate((this.context.getClass().getSimpleName().contains("SearchView") ? R.layout.category_audio_video : R.layout.category_image), viewGroup, false));
    }

    public void setListener(CategoryClickListener categoryClickListener) {
        this.listener = categoryClickListener;
    }
}
