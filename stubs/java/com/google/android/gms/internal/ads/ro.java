// Stand-in for an internal part of the Mobile Ads SDK (see AdServer): builds the ad info of one
// request and hands it to the callback, or "no fill".
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;

import ads.loader.AdInfoLoader;
import ads.loader.LoadCallback;
import adinternal.AdInfo;

public final class ro {
    private final AdFormat format;
    private final String adString;

    public ro(Context context, AdFormat format, AdRequest request, String adString) {
        this.format = format;
        this.adString = adString;
    }

    public void b(LoadCallback callback) {
        String unit = format + (adString == null ? "" : ":" + adString);
        AdServer.answer(() -> callback.onSuccess(new AdInfoLoader(new AdInfo(unit))),
                () -> callback.onFailure(AdServer.noFill().getMessage()));
    }
}
