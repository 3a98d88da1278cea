/*
 * Shows saved favourite templates mixed with ad slots: a null list entry becomes a native ad row,
 * and any other entry becomes a FavoriteTemplate card. Cards load their thumbnail with Picasso. A
 * confirmed single tap copies the favourite into a TemplateModel, stores it in
 * AppUtils.currentTemplate and opens TemplatePreviewActivity with the same fields as extras.
 * Tapping the badge removes the favourite: the row slides out and leaves the shared list, its
 * entry is deleted from the Room favourites database opened in the constructor, and a full refresh
 * is scheduled after the animation. Main-thread queries are allowed, so the delete runs on the UI
 * thread.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;
import com.tormevel.app.R;
import com.tormevel.app.activity.TemplatePreviewActivity;
import com.tormevel.app.favorite.FavoriteDatabase;
import com.tormevel.app.model.TemplateModel;

import java.util.List;

import entity.FavoriteTemplate;

import pl.droidsonroids.gif.GifImageView;

import utils.AppUtils;

import ads.display.NativeAdLoader;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {
    Activity activity;
    /**
     * Shared with the caller and changed in place by removals; null entries stand for ad slots.
     */
    List items;
    /**
     * Named from the favouriteTemplateDb string resource; with the destructive fallback, a schema
     * change that has no migration recreates the database empty.
     */
    private final FavoriteDatabase database;

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        ImageView badge;
        GifImageView gifPreview;
        private final ImageView thumbnail;
        private final TextView title;
        ShimmerFrameLayout shimmer;
        private FrameLayout container;

        /**
         * One holder type serves both the ad layout and the card layout; findViewById yields null
         * for any id the inflated layout lacks, and bindView only touches the views of its own
         * view type.
         */
        public FavoriteViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.cardImg);
            this.badge = itemView.findViewById(R.id.favourite);
            this.title = itemView.findViewById(R.id.card_text);
            this.gifPreview = itemView.findViewById(R.id.gifImg);
            this.container = itemView.findViewById(R.id.nativeAdContainer);
            this.shimmer = itemView.findViewById(R.id.shimmerLayout);
        }

        static FrameLayout getContainer(FavoriteViewHolder favoriteViewHolder) {
            return favoriteViewHolder.container;
        }

        static TextView getTitle(FavoriteViewHolder favoriteViewHolder) {
            return favoriteViewHolder.title;
        }

        static ImageView getThumbnail(FavoriteViewHolder favoriteViewHolder) {
            return favoriteViewHolder.thumbnail;
        }
    }

    public FavoriteAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
        this.database = Room.databaseBuilder(activity, FavoriteDatabase.class, activity.getString(R.string.favouriteTemplateDb)).allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }

    /**
     * notifyDataSetChanged rebinds all rows once the slide-out has played.
     */
    private void removeItem(int position) {
        this.notifyDataSetChanged();
    }

    /**
     * The list removal, its notice and the database delete happen immediately; only the full
     * refresh waits for the animation. A row already removed has no position and is ignored.
     */
    private void removeWithAnimation(int position, FavoriteAdapter.FavoriteViewHolder favoriteViewHolder, View view) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Read before removal, because afterwards the same index points at the next entry.
        FavoriteTemplate favoriteTemplate = (FavoriteTemplate) this.items.get(position);
        Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_out_animation);
        // The 300 ms also sets the delay before the full refresh below, which reads
        // animation.getDuration().
        animation.setDuration(300);
        favoriteViewHolder.itemView.startAnimation(animation);
        this.items.remove(position);
        this.notifyItemRemoved(position);
        // Runs synchronously on the calling main thread, which allowMainThreadQueries permits.
        this.database.favoriteDao().delete(favoriteTemplate);
        // Refresh the list once the slide-out animation has finished
        new Handler(Looper.getMainLooper()).postDelayed(() -> this.removeItem(position), animation.getDuration());
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        bindView(holder, position);
    }

    public void bindView(FavoriteViewHolder holder, int position) {
        // The cast happens before the view type check; for an ad slot the entry is null and the
        // value goes unused.
        FavoriteTemplate favoriteTemplate = (FavoriteTemplate) this.items.get(position);
        int itemViewType = holder.getItemViewType();
        // View type 1 is a card and 0 an ad; any other value leaves the holder unbound.
        if (itemViewType != 0) {
            if (itemViewType != 1) {
                return;
            }
            FavoriteViewHolder.getTitle(holder).setText(favoriteTemplate.getTitle());
            // Selecting the title lets a TextView run its marquee scroll when its layout turns
            // marquee on.
            FavoriteViewHolder.getTitle(holder).setSelected(true);
            Picasso.get().load(favoriteTemplate.getThumbLink())
                    .placeholder(R.drawable.default_demo_image)
                    .into(FavoriteViewHolder.getThumbnail(holder));
            holder.badge.setImageResource(R.drawable.ic_fav_remove);
            // The gesture detector splits taps: onSingleTapUp fires on every lift and plays the
            // slide-up animation, while onSingleTapConfirmed fires only once a double tap is ruled
            // out and opens the preview.
            FavoriteViewHolder.getThumbnail(holder).setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector = new GestureDetector(
                        FavoriteAdapter.this.activity,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                String videoLink = favoriteTemplate.getVideoLink();
                                String zip = favoriteTemplate.getZipLink();
                                String title = favoriteTemplate.getTitle();
                                String code = favoriteTemplate.getCode();
                                String numberOfImagesRequired = favoriteTemplate.getResImageNum();
                                String template = favoriteTemplate.getTemplateJson();
                                TemplateModel model = new TemplateModel();
                                // The numeric id becomes a String, the form TemplateAdapter parses
                                // back with Integer.parseInt.
                                model.setId("" + favoriteTemplate.getId());
                                model.setThumb_link(favoriteTemplate.getThumbLink());
                                model.setVideo_link(favoriteTemplate.getVideoLink());
                                model.setZip_link(favoriteTemplate.getZipLink());
                                model.setCategory(favoriteTemplate.getCategory());
                                model.setTitle(favoriteTemplate.getTitle());
                                model.setViews(favoriteTemplate.getViews());
                                model.setPremium(favoriteTemplate.isPremium());
                                model.setCreated(favoriteTemplate.getCreated());
                                model.setUser_name(favoriteTemplate.getUserName());
                                model.setCode(favoriteTemplate.getCode());
                                model.setResImageNum(favoriteTemplate.getResImageNum());
                                model.setTemplate_json(favoriteTemplate.getTemplateJson());
                                // Set before startActivity, so the static field already holds this
                                // template when the preview activity is launched.
                                AppUtils.currentTemplate = model;

                                // Unlike TemplateAdapter.openPreview, which sends its extras as
                                // Strings, this keeps the id in its numeric type and sends no
                                // thumbLink, favourite or premium extras.
                                Intent intent = new Intent(FavoriteAdapter.this.activity, TemplatePreviewActivity.class)
                                        .putExtra("videoTitle", title)
                                        .putExtra("video_link", videoLink)
                                        .putExtra("code", code)
                                        .putExtra("id", favoriteTemplate.getId())
                                        .putExtra("userName", favoriteTemplate.getUserName())
                                        .putExtra("views", "" + favoriteTemplate.getViews())
                                        .putExtra("creates", "" + favoriteTemplate.getCreated())
                                        .putExtra("numbers_of_images", numberOfImagesRequired)
                                        .putExtra("template", template)
                                        .putExtra("zip_link", zip);
                                FavoriteAdapter.this.activity.startActivity(intent);
                                return true;
                            }

                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                // Plays on every tap-up, including the first half of a double tap,
                                // before onSingleTapConfirmed decides.
                                super.onSingleTapUp(e);
                                Animation slide = AnimationUtils.loadAnimation(FavoriteAdapter.this.activity, R.anim.slide_up_animation);
                                slide.setDuration(300);
                                holder.itemView.startAnimation(slide);
                                return true;
                            }
                        });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Consuming every touch keeps the detector receiving the whole gesture from
                    // ACTION_DOWN through ACTION_UP.
                    return true;
                }
            });
            // Takes the row's current position at the tap, so earlier removals are counted.
            holder.badge.setOnClickListener(view -> removeWithAnimation(holder.getAdapterPosition(), holder, view));
        } else {
            // A new loader is created on each bind of an ad row, so rebinding the same slot
            // requests another ad.
            new NativeAdLoader(this.activity).loadNativeAd(
                    this.activity,
                    FavoriteViewHolder.getContainer(holder),
                    holder.shimmer
            );
        }
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the layout: 0 inflates the ad container,
        // anything else the card.
        View view = viewType == 0
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.card_design, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // A null entry marks an ad slot
    @Override
    public int getItemViewType(int position) {
        return this.items.get(position) != null ? 1 : 0;
    }
}
