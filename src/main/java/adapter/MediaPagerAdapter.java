/*
 * Builds ViewPager pages from a list of media items. Each page shows its item's image through
 * Glide, and only a video item gets a play button, which opens VideoPlayerActivity with the item's
 * URI string as the "PathVideo" extra. The pager tracks each page by its inflated View.
 * instantiateItem adds that View to the container, destroyItem removes it, and isViewFromObject
 * matches it by identity.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.wpsaver.activity.FullViewActivity;
import com.tormevel.app.wpsaver.activity.VideoPlayerActivity;

import java.util.ArrayList;

import media.MediaItem;

/**
 * FullViewActivity's pages: one image or video each. A video page plays in VideoPlayerActivity.
 */
public class MediaPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * A raw list; instantiateItem casts every element to MediaItem, so any other element type
     * fails there with a ClassCastException.
     */
    private final ArrayList items;
    private final FullViewActivity activity;

    public MediaPagerAdapter(Context context, ArrayList items, FullViewActivity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    /** Redraws the pages after an item was removed from the list. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages, so
        // after a removal no page keeps showing its old item.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MediaItem item = (MediaItem) items.get(position);
        // Not attached on inflation, because the page is added to the container explicitly below.
        View page = LayoutInflater.from(context).inflate(R.layout.page_media, container, false);
        ImageView image = page.findViewById(R.id.page_image);
        ImageView play = page.findViewById(R.id.page_play);
        Glide.with(context).load(item.getUri()).into(image);
        if (item.isVideo()) {
            play.setVisibility(View.VISIBLE);
            play.setOnClickListener(v -> activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                    .putExtra("PathVideo", item.getUri().toString())));
        } else {
            play.setVisibility(View.GONE);
        }
        // The pager needs the page in its container before it can show it, and destroyItem removes
        // that same View.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
