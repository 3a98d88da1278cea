/*
 * Shows a list of templates mixed with native ad rows: a null entry or a NativeAd object becomes
 * an ad row, and every other entry is a TemplateModel card. Each card loads its thumbnail with
 * Picasso, shows a GIF badge for premium templates, and shows its favourite state from a Room
 * database in its heart icon. Tapping the heart adds or removes the favourite. A confirmed single
 * tap re-reads the favourite state into the adapter-wide favourite flag, stores the model in
 * AppUtils.currentTemplate and asks AdHelper to show an ad, with openPreview as the follow-up that
 * launches TemplatePreviewActivity. Each card bind also overwrites that shared flag, and
 * openPreview sends its current value.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.squareup.picasso.Picasso;
import com.tormevel.app.R;
import com.tormevel.app.activity.TemplatePreviewActivity;
import com.tormevel.app.favorite.FavoriteDatabase;
import com.tormevel.app.model.TemplateModel;

import java.util.ArrayList;

import entity.FavoriteTemplate;

import pl.droidsonroids.gif.GifImageView;

import utils.AppUtils;

import ads.display.AdHelper;
import ads.display.NativeAdLoader;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
    Activity activity;
    private AdHelper adHelper;
    private int columns = 3;
    private final FavoriteDatabase database;
    /**
     * Last favourite state written by a bind or a confirmed tap; openPreview sends it as the
     * "favourite" extra, which is why the tap handler refreshes it first for the tapped card.
     */
    private boolean favourite = false;
    int position = 0;
    /**
     * Raw list of TemplateModel, NativeAd or null entries; updateTemplates replaces it as a whole.
     */
    ArrayList templates;

    /**
     * Built on each bind for one card; holds the adapter, holder and model that the gesture
     * callbacks need.
     */
    class TemplateTouchListener implements View.OnTouchListener {
        final TemplateAdapter adapter;
        final TemplateViewHolder holder;
        final TemplateModel model;
        private GestureDetector gestureDetector;

        class TemplateGestureListener extends GestureDetector.SimpleOnGestureListener {
            final TemplateTouchListener touchListener;

            TemplateGestureListener(TemplateTouchListener templateTouchListener) {
                this.touchListener = templateTouchListener;
            }

            private void openPreview(TemplateModel templateModel) {
                this.touchListener.adapter.openPreview(templateModel);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The model id is a String parsed to int; a non-numeric id throws
                // NumberFormatException here.
                if (TemplateAdapter.getDatabase(this.touchListener.adapter).favoriteDao().isFavorite(Integer.parseInt(this.touchListener.model.getId())) == 1) {
                    setFavourite(this.touchListener.adapter, true);
                } else {
                    setFavourite(this.touchListener.adapter, false);
                }
                // Set before showAdThen, so the static field holds this template even while the ad
                // is showing.
                AppUtils.currentTemplate = this.touchListener.model;
                // The preview is opened from the callback passed to showAdThen, not directly.
                TemplateAdapter.getAdHelper(this.touchListener.adapter).showAdThen(() -> {
                    this.openPreview(this.touchListener.model);
                });
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                super.onSingleTapUp(motionEvent);
                // Plays on every tap-up, including the first tap of a double tap, before
                // onSingleTapConfirmed decides.
                Animation animation = AnimationUtils.loadAnimation(this.touchListener.adapter.activity, R.anim.slide_up_animation);
                animation.setDuration(300);
                this.touchListener.holder.itemView.startAnimation(animation);
                return true;
            }
        }

        TemplateTouchListener(TemplateAdapter templateAdapter, TemplateViewHolder templateViewHolder, TemplateModel templateModel) {
            this.adapter = templateAdapter;
            this.holder = templateViewHolder;
            this.model = templateModel;
            // Each listener gets its own detector, and the gesture listener reaches the adapter,
            // holder and model through this object.
            gestureDetector = new GestureDetector(this.adapter.activity, new TemplateGestureListener(this));
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            this.gestureDetector.onTouchEvent(motionEvent);
            // Returning true consumes the stream from ACTION_DOWN on, which the detector needs to
            // see the full tap; the row's own click handling never gets these events.
            return true;
        }
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        private final FrameLayout container;
        ImageView favouriteIcon;
        GifImageView gifPreview;
        ImageView thumbnail;
        TextView title;
        ShimmerFrameLayout shimmer;

        /**
         * Serves both layouts; ids missing from the inflated layout leave their fields null, and
         * bindView only uses the views of the row's view type.
         */
        public TemplateViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.cardImg);
            this.title = itemView.findViewById(R.id.card_text);
            this.favouriteIcon = itemView.findViewById(R.id.favourite);
            this.gifPreview = itemView.findViewById(R.id.gifImg);
            this.card = itemView.findViewById(R.id.card);
            this.container = itemView.findViewById(R.id.nativeAdContainer);
            this.shimmer = itemView.findViewById(R.id.shimmerLayout);
        }

        static FrameLayout getContainer(TemplateViewHolder templateViewHolder) {
            return templateViewHolder.container;
        }
    }

    public TemplateAdapter(Activity activity, ArrayList templates) {
        this.templates = templates;
        this.activity = activity;
        // With main-thread queries allowed, the isFavorite lookups in bind and in the tap handlers
        // run synchronously on the UI thread; the destructive fallback recreates the database
        // empty after a schema change that has no migration.
        this.database = Room.databaseBuilder(activity, FavoriteDatabase.class, activity.getString(R.string.favouriteTemplateDb)).allowMainThreadQueries().fallbackToDestructiveMigration().build();
        this.adHelper = new AdHelper(activity);
    }

    /**
     * These static accessors give the nested listener classes access to private fields.
     */
    static FavoriteDatabase getDatabase(TemplateAdapter templateAdapter) {
        return templateAdapter.database;
    }

    static AdHelper getAdHelper(TemplateAdapter templateAdapter) {
        return templateAdapter.adHelper;
    }

    static void setFavourite(TemplateAdapter templateAdapter, boolean favourite) {
        templateAdapter.favourite = favourite;
    }

    private void toggleFavourite(TemplateModel templateModel, TemplateViewHolder templateViewHolder, View view) {
        // The favourite entity copies every TemplateModel field, with the String id parsed to int,
        // so FavoriteAdapter can later rebuild the model from the stored row.
        FavoriteTemplate favoriteTemplate = new FavoriteTemplate();
        favoriteTemplate.setThumbLink(templateModel.getThumb_link());
        favoriteTemplate.setVideoLink(templateModel.getVideo_link());
        favoriteTemplate.setZipLink(templateModel.getZip_link());
        favoriteTemplate.setId(Integer.parseInt(templateModel.getId()));
        favoriteTemplate.setCategory(templateModel.getCategory());
        favoriteTemplate.setTitle(templateModel.getTitle());
        favoriteTemplate.setViews(templateModel.getViews());
        favoriteTemplate.setPremium(templateModel.isPremium());
        favoriteTemplate.setCreated(templateModel.getCreated());
        favoriteTemplate.setUserName(templateModel.getUser_name());
        favoriteTemplate.setCode(templateModel.getCode());
        favoriteTemplate.setResImageNum(templateModel.getResImageNum());
        favoriteTemplate.setTemplateJson(templateModel.getTemplate_json());
        // The icon is set to filled first, then set again by whichever branch runs below.
        templateViewHolder.favouriteIcon.setImageResource(R.drawable.ic_fav_true);
        // If the id is already saved, the entry is deleted and the icon goes back to outline;
        // otherwise it is inserted and the icon stays filled. The delete is given a freshly built
        // entity that carries the same id.
        if (this.database.favoriteDao().isFavorite(Integer.parseInt(templateModel.getId())) == 1) {
            this.database.favoriteDao().delete(favoriteTemplate);
            templateViewHolder.favouriteIcon.setImageResource(R.drawable.ic_heart_outline);
            return;
        }
        templateViewHolder.favouriteIcon.setImageResource(R.drawable.ic_fav_true);
        this.database.favoriteDao().insert(favoriteTemplate);
    }

    public void openPreview(TemplateModel templateModel) {
        // Every extra except favourite and premium is sent as a String by concatenation, so a null
        // field arrives as the text "null".
        Intent intent = new Intent(this.activity, TemplatePreviewActivity.class).putExtra("code", "" + templateModel.getCode()).putExtra("id", "" + templateModel.getId()).putExtra("userName", "" + templateModel.getUser_name()).putExtra("views", "" + templateModel.getViews()).putExtra("creates", "" + templateModel.getCreated()).putExtra("videoTitle", "" + templateModel.getTitle()).putExtra("numbers_of_images", "" + templateModel.getResImageNum()).putExtra("video_link", "" + templateModel.getVideo_link()).putExtra("template", "" + templateModel.getTemplate_Json()).putExtra("zip_link", "" + templateModel.getZip_link());
        intent.putExtra("thumbLink", "" + templateModel.getThumb_link());
        intent.putExtra("favourite", this.favourite);
        intent.putExtra("premium", templateModel.isPremium());
        AppUtils.currentTemplate = templateModel;
        this.activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return this.templates.size();
    }

    // View type 0 hosts a native ad, 1 a template card
    @Override
    public int getItemViewType(int i) {
        // Example: a list of [model, null, model] gives view types 1, 0, 1.
        return (this.templates.get(i) == null || (this.templates.get(i) instanceof NativeAd)) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        bindView(holder, position);
    }

    public void bindView(TemplateViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        // Type 1 binds a card and 0 loads an ad; any other type leaves the holder untouched.
        if (itemViewType != 0) {
            if (itemViewType != 1) {
                return;
            }
            TemplateModel templateModel = (TemplateModel) this.templates.get(position);
            Picasso.get().load(templateModel.getThumb_link()).placeholder(R.drawable.default_demo_image).into(holder.thumbnail);
            holder.title.setText(templateModel.getTitle());
            holder.title.setSelected(true);
            // Also overwrites the adapter-wide favourite flag with this card's state; the last
            // card bound sets the flag until a tap re-reads it.
            if (this.database.favoriteDao().isFavorite(Integer.parseInt(templateModel.getId())) == 1) {
                holder.favouriteIcon.setImageResource(R.drawable.ic_fav_true);
                this.favourite = true;
            } else {
                this.favourite = false;
                holder.favouriteIcon.setImageResource(R.drawable.ic_heart_outline);
            }
            if (templateModel.isPremium()) {
                holder.gifPreview.setVisibility(View.VISIBLE);
            } else {
                holder.gifPreview.setVisibility(View.GONE);
            }
            // Listeners are replaced on each bind so they capture the current model and holder.
            holder.itemView.setOnTouchListener(new TemplateTouchListener(this, holder, templateModel));
            holder.favouriteIcon.setOnClickListener(view -> this.toggleFavourite(templateModel, holder, view));
        } else {
            // A new loader is created on each ad bind, so a recycled ad row requests a fresh ad
            // every time it is bound.
            new NativeAdLoader(this.activity).loadNativeAd(
                    this.activity,
                    TemplateViewHolder.getContainer(holder),
                    holder.shimmer
            );
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(viewType == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.card_design, parent, false));
    }

    public void updateTemplates(ArrayList newTemplates) {
        int currentListSize = this.templates.size();
        this.templates = newTemplates;
        notifyItemRangeChanged(currentListSize, this.templates.size());
    }
}
