// Stand-in for the Mobile Ads SDK's NativeAd (see AdServer), with the getters the app calls.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    private final String adUnitId;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Fixed assets here (the headline names the ad unit; price and store are null); the SDK's ad
     * returns the served ad's assets.
     */
    public String getAdvertiser() {
        return "Advertiser";
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public Image getIcon() {
        return new Image();
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return 4.0;
    }

    public String getStore() {
        return null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.rgb(255, 152, 0));
        }
    }
}
