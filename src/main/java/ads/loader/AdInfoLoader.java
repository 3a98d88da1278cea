/*
 * Starts an ad info load for a format and request and hands the result to a LoadCallback. Two
 * boolean flags choose the thread: when both are true the work runs on
 * AdExecutors.backgroundExecutor through an AdLoadTask, otherwise the identical call runs on the
 * caller's thread. Instances only wrap an AdInfo to expose its unit id.
 */
package ads.loader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.Tf;
import com.google.android.gms.internal.ads.Tg;
import com.google.android.gms.internal.ads.ro;

import com.google.android.gms.ads.AdFormat;
import adinternal.AdConfig;
import adinternal.AdInfo;
import adutil.AdExecutors;

public class AdInfoLoader {

    private final AdInfo delegate;

    public AdInfoLoader(AdInfo delegate) {
        this.delegate = delegate;
    }

    public static void load(Context context, AdFormat adFormat, AdRequest adRequest, LoadCallback loadCallback) {
        // The public entry point passes no ad string.
        loadInternal(context, adFormat, adRequest, null, loadCallback);
    }

    private static void loadInternal(Context context, AdFormat adFormat, AdRequest adRequest, String adString, LoadCallback loadCallback) {
        Tf.a(context);
        // Both flags must be true for the background path; if either is false the load runs
        // synchronously.
        if (((Boolean) Tg.j.e()).booleanValue() && ((Boolean) AdConfig.getInstance().get(Tf.Fb)).booleanValue()) {
            AdExecutors.backgroundExecutor.execute(new AdLoadTask(context, adFormat, adRequest, adString, loadCallback));
        } else {
            // A null AdRequest is passed on as null rather than converted.
            new ro(context, adFormat, adRequest == null ? null : adRequest.a(), adString).b(loadCallback);
        }
    }

    public String getUnitId() {
        return delegate.getUnitId();
    }
}
