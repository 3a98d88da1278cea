/*
 * Loads AdMob native ads and renders them into a host container in place of a shimmer placeholder.
 * Whether a request is made depends on flags in PreferenceManager. loadNativeAd fills a
 * caller-supplied FrameLayout with a layout that has a MediaView. loadBannerAd finds a
 * LinearLayout and a shimmer by fixed ids in the activity and uses a layout without media. Both
 * build an AdRequest, add non-personalized extras when consent status is 1, and start video muted.
 * When an ad arrives, a show method stops the shimmer, inflates the ad layout, fills it with a
 * populate method and swaps it into the container.
 */
package ads.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tormevel.app.R;
import com.tormevel.app.view.PreferenceManager;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdLoader {
    /**
     * Source of the ADS_ENABLE and per-format enable flags and of the NATIVE_AD_ID unit id; built
     * from the constructor's activity and read on every load call.
     */
    PreferenceManager preferences;

    public NativeAdLoader(Activity activity){
        preferences = new PreferenceManager(activity);
    }
    /**
     * Runs from the AdLoader callback set up in loadNativeAd. It stops and hides the shimmer,
     * inflates the media layout and fills the NativeAdView with id ad_unified inside its
     * RelativeLayout root. It then empties the container and adds the new view, so each successful
     * load replaces the earlier ad instead of stacking it.
     */
    private void showNativeAdInFrame(ShimmerFrameLayout shimmerFrameLayout, Activity activity, FrameLayout adMobContainer, NativeAd nativeAd) {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        // Inflated without a parent, so the view is attached only by the addView call below.
        @SuppressLint("InflateParams")
        RelativeLayout adView = (RelativeLayout) activity.getLayoutInflater()
                .inflate(R.layout.view_play_ad_native_layout, null);
        populateMediaAdView(nativeAd, adView.findViewById(R.id.ad_unified));
        adMobContainer.removeAllViews();
        adMobContainer.addView(adView);
    }

    /**
     * Banner-slot counterpart of showNativeAdInFrame, called from loadBannerAd's callback. Here
     * the layout root is itself the NativeAdView, so it is filled directly and swapped into the
     * LinearLayout.
     */
    private static void showNativeAdInLinear(ShimmerFrameLayout shimmerFrameLayout, Activity activity, LinearLayout adMobView, NativeAd nativeAd) {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        @SuppressLint("InflateParams")
        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity)
                .inflate(R.layout.ad_unified_for_no_internet, null);
        populateNativeAdView(nativeAd, adView);
        adMobView.removeAllViews();
        adMobView.addView(adView);
    }
    /**
     * The layout must contain ad_headline, ad_call_to_action (a Button), ad_icon, ad_price,
     * ad_stars, ad_store and ad_advertiser; a missing id makes the later getXView().setVisibility
     * calls throw. Each asset view is registered, filled when the ad supplies that asset and
     * hidden when it returns null. setNativeAd comes last, so the ad is bound to views already
     * registered.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView textView = adView.findViewById(R.id.ad_headline);
        textView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(textView);

        Button button = adView.findViewById(R.id.ad_call_to_action);
        button.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(button);

        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        // Just below, the headline is written a second time through the registered view, with the
        // same text as at the top.
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing call to action uses INVISIBLE, which keeps the button's space so neighbouring
        // views do not shift.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView())
                    .setText(nativeAd.getCallToAction());
        }
        // Only the icon is set to GONE when absent, so it gives up its space, unlike the other
        // optional assets.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        // getStarRating returns a Double, narrowed to float for RatingBar; for example 4.5 becomes
        // 4.5f.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)
                    adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view is registered and filled, so the SDK binds the ad to the
        // complete set of views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Starts the shimmer at once, then requests an ad only when both ADS_ENABLE and
     * NATIVE_AD_ENABLED are true; otherwise nothing is requested. The loaded ad arrives later
     * through the forNativeAd callback, which renders it into frameLayout.
     */
    public void loadNativeAd(Activity activity, FrameLayout frameLayout, ShimmerFrameLayout shimmerFrameLayout) {
        shimmerFrameLayout.startShimmer();

        if (preferences.getBoolean("ADS_ENABLE")){
            if (preferences.getBoolean("NATIVE_AD_ENABLED")){
                // The ad unit id is read from preferences under NATIVE_AD_ID on each call.
                AdLoader.Builder builder = new AdLoader.Builder(activity,
                        preferences.getString("NATIVE_AD_ID"))
                        .forNativeAd(ad -> showNativeAdInFrame(shimmerFrameLayout, activity, frameLayout, ad));

                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                // When AdConsent reports status 1, the AdMob adapter gets the npa extra set to 1,
                // AdMob's flag for non-personalized ads; any other status sends a plain request.
                if (AdConsent.getStatus() == 1) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }

                // Video assets in the native ad start muted.
                NativeAdOptions adOptions =
                        new NativeAdOptions.Builder()
                                .setVideoOptions(new VideoOptions.Builder()
                                        .setStartMuted(true)
                                        .build())
                                .build();

                // loadAd returns immediately; the result reaches the lambda registered with
                // forNativeAd asynchronously.
                builder.withNativeAdOptions(adOptions).build().loadAd(requestBuilder.build());
            }

        }

    }
    /**
     * Same binding as populateNativeAdView, plus a MediaView with id media_view. The call to
     * action is read as a TextView, which also accepts a Button. Media content is set on the
     * looked-up view and again through the registered view, which is the same MediaView.
     */
    public void populateMediaAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView textView = adView.findViewById(R.id.ad_headline);
        textView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(textView);

        MediaView mediaView = adView.findViewById(R.id.media_view);
        mediaView.setMediaContent(nativeAd.getMediaContent());

        TextView button = adView.findViewById(R.id.ad_call_to_action);
        button.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(button);


        // Registering the MediaView lets the SDK render the ad's main image or video in it.
        adView.setMediaView(mediaView);
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView())
                    .setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)
                    adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }
    /**
     * Finds adLayout and shimmerLayout in the activity's current content view, so it must run
     * after that view is set and both ids exist; otherwise startShimmer throws. Requests are gated
     * by ADS_ENABLE and BANNER_AD_ENABLED. The unit id is read from the NATIVE_AD_ID key, the same
     * one loadNativeAd uses, and the ad is rendered through showNativeAdInLinear.
     */
    public void loadBannerAd(Activity activity) {
        LinearLayout adMobView = activity.findViewById(R.id.adLayout);
        ShimmerFrameLayout shimmerFrameLayout = activity.findViewById(R.id.shimmerLayout);
        shimmerFrameLayout.startShimmer();

        if (preferences.getBoolean("ADS_ENABLE")){
            if (preferences.getBoolean("BANNER_AD_ENABLED")){
                AdLoader.Builder builder = new AdLoader.Builder(activity,
                        preferences.getString("NATIVE_AD_ID"))
                        .forNativeAd(ad -> showNativeAdInLinear(shimmerFrameLayout, activity, adMobView, ad));

                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                // Same consent rule as loadNativeAd: status 1 adds npa=1 to the AdMob extras.
                if (AdConsent.getStatus() == 1) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }

                NativeAdOptions adOptions =
                        new NativeAdOptions.Builder()
                                .setVideoOptions(new VideoOptions.Builder()
                                        .setStartMuted(true)
                                        .build())
                                .build();

                builder.withNativeAdOptions(adOptions).build().loadAd(requestBuilder.build());
            }
        }

    }

}
