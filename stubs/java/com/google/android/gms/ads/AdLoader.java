// Stand-in for the Mobile Ads SDK's native AdLoader (see AdServer); keeps the member names the
// app calls (b, d and a on the builder, a to load).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Loads one native ad; with no fill the listener is not called. */
    public void a(AdRequest request) {
        AdServer.answer(() -> builder.listener.onNativeAdLoaded(new NativeAd(builder.adUnitId)), () -> { });
    }

    public static class Builder {
        final String adUnitId;
        NativeAd.OnNativeAdLoadedListener listener;
        NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder b(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder d(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader a() {
            return new AdLoader(this);
        }
    }
}
