/*
 * Loads a rewarded ad as soon as the loader is constructed, shows it right after it loads, and
 * reports the outcome through RewardCallback. If ads are disabled, or loading or showing fails,
 * onAdClosed fires. On dismissal, onUserEarnedReward fires if the reward listener set
 * rewardEarned, otherwise onAdClosed. The nested callbacks reach back into the loader to clear
 * rewardedAd so loadAd can send a new request.
 */
package ads.display;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.tormevel.app.view.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdLoader {
    private Activity activity;
    PreferenceManager preferences;
    /**
     * Set in onAdLoaded and cleared by each later callback; while it is non-null, loadAd sends no
     * request.
     */
    private RewardedAd rewardedAd = null;
    /**
     * Set by the reward listener and read on dismissal to choose between onUserEarnedReward and
     * onAdClosed.
     */
    public boolean rewardEarned = false;
    /**
     * Loading starts inside the constructor. When ADS_ENABLE or REWARD_AD_ENABLED is false,
     * callback.onAdClosed runs synchronously before the constructor returns.
     */
    public RewardedAdLoader(Activity activity, RewardCallback callback){
        this.activity = activity;

        preferences = new PreferenceManager(activity);
        if (preferences.getBoolean("ADS_ENABLE")){
            if (preferences.getBoolean("REWARD_AD_ENABLED")){
                loadAd( callback);
            }else {
                callback.onAdClosed();
            }
        }else {
            callback.onAdClosed();
        }
    }
    private void loadAd(RewardCallback callback) {
        if (rewardedAd == null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            if (AdConsent.getStatus() == 1) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            // The unit id comes from preferences key rewardAd; the npa extra follows the same
            // consent rule as NativeAdLoader.
            RewardedAd.load(
                    activity,
                    preferences.getString("rewardAd"),
                    builder.build(),
                    new RewardLoadCallback(this, callback));
        }
    }
    public interface RewardCallback {
        void onAdClosed();
        void onUserEarnedReward();
    }
    /**
     * An inner class, so it can use the outer activity field when showing the ad.
     */
    class RewardLoadCallback extends RewardedAdLoadCallback {
        final RewardedAdLoader rewardedAdLoader;
        final RewardedAdLoader.RewardCallback callback;

        RewardLoadCallback(RewardedAdLoader rewardedAdLoader, RewardedAdLoader.RewardCallback callback) {
            this.rewardedAdLoader = rewardedAdLoader;
            this.callback = callback;
        }

        /**
         * Stores the ad and attaches the full-screen callback before showing it, so show events
         * reach that callback. The ad is shown at once on the loader's activity.
         */
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            rewardedAdLoader.rewardedAd = rewardedAd;
            rewardedAdLoader.rewardedAd.setFullScreenContentCallback(new RewardFullScreenCallback(this));
            rewardedAdLoader.rewardedAd.show(
                    activity, reward -> {
                        rewardedAdLoader.rewardedAd = null;
                        rewardedAdLoader.rewardEarned = true;

                    });
        }

        /**
         * A failed load ends the flow with onAdClosed; no retry is made.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            callback.onAdClosed();
            rewardedAdLoader.rewardedAd = null;
        }

        class RewardFullScreenCallback extends FullScreenContentCallback {
            final RewardedAdLoader.RewardLoadCallback rewardLoadCallback;

            RewardFullScreenCallback(RewardedAdLoader.RewardLoadCallback rewardLoadCallback) {
                this.rewardLoadCallback = rewardLoadCallback;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardLoadCallback.rewardedAdLoader.rewardedAd = null;
                rewardLoadCallback.callback.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Cleared as soon as the ad appears, so a later loadAd call is not blocked by an
                // ad already shown.
                rewardLoadCallback.rewardedAdLoader.rewardedAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardLoadCallback.rewardedAdLoader.rewardedAd = null;
                // Example: the user watches until the reward, then closes; rewardEarned is true,
                // so onUserEarnedReward is called instead of onAdClosed.
                if (rewardLoadCallback.rewardedAdLoader.rewardEarned) {
                    rewardLoadCallback.callback.onUserEarnedReward();
                } else {
                    rewardLoadCallback.callback.onAdClosed();
                }
            }
        }
    }
}
