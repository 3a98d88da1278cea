// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): every load answers
// "no fill" unless a test's own call to fillNext() makes the next loads succeed. A filled
// rewarded ad pays its reward when shown and is then dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdServer {
    private static int filled;
    /** The request of the last app-open load, as the ad server receives it. */
    public static AdRequest lastRequest;
    /** Set only by a test: the next rewarded ad shown is closed before it pays its reward. */
    public static boolean closeNextEarly;
    /** Set only by a test: the next full-screen ad fails to show, as an expired one does. */
    public static boolean failNextShow;

    private AdServer() {
    }

    /** Makes the next {@code count} loads succeed. Only tests call this. */
    public static void fillNext(int count) {
        filled = count;
    }

    /** Takes one fill if there is one; false means "no fill". */
    public static boolean take() {
        if (filled > 0) {
            filled--;
            return true;
        }
        return false;
    }

    /** Answers on the main thread, as the SDK does. */
    public static void answer(Runnable onFill, Runnable onNoFill) {
        boolean fill = take();
        new Handler(Looper.getMainLooper()).post(fill ? onFill : onNoFill);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }

    /** Answers a full-screen ad load: the ad when filled, else "no fill". */
    public static <T> void load(AdLoadCallback<T> callback, java.util.function.Supplier<T> ad) {
        answer(() -> callback.onAdLoaded(ad.get()), () -> callback.onAdFailedToLoad(noFill()));
    }

    /** Shows a full-screen ad: it reports that it showed and is then dismissed. */
    public static void present(FullScreenContentCallback callback) {
        if (callback != null && failNextShow) {
            failNextShow = false;
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has expired."));
        } else if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
