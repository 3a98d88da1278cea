// Stand-in for an internal part of the Mobile Ads SDK (see AdServer): the flag store that
// AdInfoLoader initialises, with the key of the "load on a background thread" flag.
package com.google.android.gms.internal.ads;

import android.content.Context;

import adinternal.AdConfig;

public final class Tf {
    public static final String Fb = "gads:query_info_bg_thread:enabled";

    public static void a(Context context) {
        AdConfig.getInstance().put(Fb, Boolean.TRUE);
    }
}
