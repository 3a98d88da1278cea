package ads.loader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.ro;

import com.google.android.gms.ads.AdFormat;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final AdFormat listener;
    public final AdRequest request;
    public final String adUnitId;
    public final LoadCallback callback;

    public AdLoadTask(Context context, AdFormat adUnitId, AdRequest adRequest, String adString, LoadCallback callback) {
        this.context = context;
        this.listener = adUnitId;
        this.request = adRequest;
        this.adUnitId = adString;
        this.callback = callback;
    }

    @Override
    public final void run() {
        new ro(context, listener, request == null ? null : request.a(), adUnitId).b(callback);
    }
}
