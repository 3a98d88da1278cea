// Stand-in for the Mobile Ads SDK's NativeAd (see AdServer); keeps the getter names the app
// calls: a advertiser, c call to action, d headline, e icon, f media, g price, i stars, j store.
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

    public String a() {
        return "Advertiser";
    }

    public String c() {
        return "Install";
    }

    public String d() {
        return "Ad " + adUnitId;
    }

    public Image e() {
        return new Image();
    }

    public MediaContent f() {
        return new MediaContent();
    }

    public String g() {
        return null;
    }

    public Double i() {
        return 4.0;
    }

    public String j() {
        return null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        public Drawable a() {
            return new ColorDrawable(Color.rgb(255, 152, 0));
        }
    }
}
