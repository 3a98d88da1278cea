// Stand-in for an internal part of the Mobile Ads SDK (see AdServer): loads one rewarded ad.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class bq {
    public bq(Context context, String adUnitId) {
        if (context == null) {
            throw new IllegalStateException("Context cannot be null.");
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void d(AdRequest request, AdLoadCallback callback) {
        AdServer.load(callback, RewardedAd::new);
    }
}
