/*
 * Holds the arguments of one load so it can be queued on an executor. run makes the same call as
 * AdInfoLoader's synchronous branch and delivers the result to callback.
 */
package ads.loader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.ro;

import com.google.android.gms.ads.AdFormat;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final AdFormat adFormat;
    public final AdRequest request;
    public final String adString;
    public final LoadCallback callback;

    public AdLoadTask(Context context, AdFormat adFormat, AdRequest adRequest, String adString, LoadCallback callback) {
        this.context = context;
        this.adFormat = adFormat;
        this.request = adRequest;
        this.adString = adString;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A null request is forwarded as null.
        new ro(context, adFormat, request == null ? null : request.a(), adString).b(callback);
    }
}
