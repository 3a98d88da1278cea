/*
 * Decides whether an action waits behind an interstitial ad, counting actions in a counter that
 * all instances share. The interval and switches are read from PreferenceManager on each call.
 * When an ad is due, the request asks for non-personalised ads if AdConsent holds 1. Exactly one
 * callback then runs the action: ad dismissed, ad failed to show, or ad failed to load.
 */
package ads.display;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tormevel.app.view.PreferenceManager;

/**
 * The interstitial gate in front of an action. With ads and interstitials on, every
 * INTERSTITIAL_AD_CLICK-th action waits for an interstitial and runs when it is dismissed; in every
 * other case, and when no ad loads or shows, the action runs at once.
 */
public class AdHelper {
    /**
     * Static, so actions are counted across every AdHelper and activity. The count grows only when
     * both switches are on and the interval is positive.
     */
    private static int actionCount = 0;
    private final Activity activity;
    private final PreferenceManager preferences;

    public AdHelper(Activity activity) {
        this.activity = activity;
        this.preferences = new PreferenceManager(activity);
    }

    public void showAdThen(Runnable action) {
        int interval = preferences.getInt("INTERSTITIAL_AD_CLICK");
        // The conditions short-circuit, so the counter moves only when the earlier checks pass.
        // With an interval of 3, actions 1 and 2 run at once and action 3 (3 % 3 == 0) loads an
        // ad.
        if (!preferences.getBoolean("ADS_ENABLE") || !preferences.getBoolean("INTERSTITIAL_AD_ENABLED") || interval <= 0
                || ++actionCount % interval != 0) {
            action.run();
            return;
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        if (AdConsent.getStatus() == 1) {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" is how the AdMob adapter is asked for non-personalised
            // ads.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        InterstitialAd.load(activity, preferences.getString("INTERSTITIAL_AD_ID"), builder.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The callback is set before show, so a dismissal or show failure cannot be
                // missed.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        action.run();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        action.run();
                    }
                });
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // When loading fails, the action still runs, so the user is never left blocked.
                action.run();
            }
        });
    }
}
