/*
 * Lists categories, each with a title and an image that Glide loads from a URL with a placeholder,
 * and reports taps to a listener. A tap stores the tapped index in the public selectedPosition and
 * passes that index and the whole category list to the OnCategoryClickListener. That listener has
 * to be set through setListener before any row is tapped. Which of two row layouts is inflated
 * depends on the context passed to the constructor.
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

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    Context context;
    ArrayList categories;
    /**
     * Public and updated on each tap; this adapter does not read it when binding rows.
     */
    public int selectedPosition = 0;
    OnCategoryClickListener listener;

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.categoryName);
            this.image = itemView.findViewById(R.id.categoryImg);
        }

        static ImageView getImage(CategoryViewHolder categoryViewHolder) {
            return categoryViewHolder.image;
        }

        static TextView getTitle(CategoryViewHolder categoryViewHolder) {
            return categoryViewHolder.title;
        }
    }

    public CategoryAdapter(Context context, ArrayList categories) {
        this.context = context;
        this.categories = categories;
    }

    private void onItemClick(int position, View view) {
        this.selectedPosition = position;
        // Passes the whole list along with the index; the listener field is null until setListener
        // has been called.
        listener.onCategorySelected(position, this.categories);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return this.categories != null ? this.categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int i) {
        bindView(holder, i);
    }

    public void bindView(CategoryViewHolder holder, int i) {
        // Elements are cast to CategoryImg; an element of any other type throws ClassCastException
        // here.
        CategoryImg categoryImg = (CategoryImg) this.categories.get(i);
        CategoryViewHolder.getTitle(holder).setText(categoryImg.getCategory());
        Glide.with(this.context).load(categoryImg.getImage_url()).placeholder(R.drawable.preview_image).into(CategoryViewHolder.getImage(holder));
        holder.itemView.setOnClickListener(view -> this.onItemClick(i, view));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The search screen uses its own item layout
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.context.getClass().getSimpleName().contains("SearchView") ? R.layout.category_layout_design_search : R.layout.category_layout_design, parent, false));
    }

    public void setListener(OnCategoryClickListener onCategoryClickListener) {
        this.listener = onCategoryClickListener;
    }

    public interface OnCategoryClickListener {
        void onCategorySelected(int position, ArrayList categories);
    }
}
