// Stand-in for an internal part of the Mobile Ads SDK (see AdServer): its error reporter, which
// here only logs.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class xo {
    private static final xo INSTANCE = new xo();

    public static xo c(Context context) {
        return INSTANCE;
    }

    public void a(Throwable error, String where) {
        Log.w("Ads", where, error);
    }
}
