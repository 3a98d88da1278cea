/*
 * Bundles a context, ad unit id, request and callback so an ad load can be run later as a
 * Runnable. run creates a bq from the context and unit id, then calls its d method with
 * adRequest.a() and the callback. An IllegalStateException is caught and passed to xo with the
 * "RewardedInterstitialAd.load" label.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.bq;
import com.google.android.gms.internal.ads.xo;

// Load from Google AdMob
public final class RewardedAdLoadTask implements Runnable {
  public final Context context;
  public final String adUnitId;
  public final AdRequest adRequest;
  public final RewardedAdLoadCallback callback;

  public RewardedAdLoadTask(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.adRequest = adRequest;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      bq loader = new bq(context, adUnitId);
      loader.d(adRequest.a(), callback);
    } catch (IllegalStateException e) {
      xo.c(context).a(e, "RewardedInterstitialAd.load");
    }
  }
}
