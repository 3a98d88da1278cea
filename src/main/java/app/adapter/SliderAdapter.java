/*
 * Feeds an auto image slider with SliderItem entries, loads each image through Glide and makes the
 * whole slide clickable. A tap opens the slide's URL in a Custom Tab when its type is
 * "externalLink". Any other type opens SearchActivity with the slide's category as the
 * "tag_search" extra. A toast reports an error when no type is set.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.tormevel.app.R;
import com.tormevel.app.activity.SearchActivity;
import com.tormevel.app.model.SliderItem;

import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {
    private Context context;
    private List sliders;

    public SliderAdapter(Context context, List sliders) {
        this.context = context;
        this.sliders = sliders;
    }

    /**
     * The type is compared with equals, so its case and spelling must match "externalLink"
     * exactly.
     */
    private void onSliderClick(SliderItem sliderItem, View view) {
        // A non-null type other than "externalLink" with a null category does nothing.
        if (sliderItem.getSliderType() != null) {
            if (sliderItem.getSliderType().equals("externalLink")) {
                new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(sliderItem.getSliderUrl()));
            } else if (sliderItem.getSliderCategory() != null) {
                context.startActivity(new Intent(context, SearchActivity.class).putExtra("tag_search", sliderItem.getSliderCategory()));
            }
        } else {
            Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return this.sliders.size();
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, int position) {
        bindView(holder, position);
    }

    public void bindView(SliderViewHolder holder, int position) {
        SliderItem sliderItem = (SliderItem) this.sliders.get(position);
        // Glide is tied to the item view, so the load follows that view's lifecycle.
        Glide.with(holder.container).load(sliderItem.getSliderImage()).into(holder.image);
        holder.container.setOnClickListener(view -> this.onSliderClick(sliderItem, view));
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SliderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_image_layout, null));
    }

    class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        View container;
        ImageView image;
        ImageView thumbnail;
        TextView title;

        public SliderViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.title = itemView.findViewById(R.id.title);
            // The root view takes the click listener, so a tap anywhere on the slide counts.
            this.container = itemView;
        }
    }
}
