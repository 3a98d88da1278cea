/*
 * Keeps at most one app open ad in static fields and shows it each time the app process comes to
 * the foreground. The constructor registers the instance for activity callbacks, which record the
 * started or resumed activity, and for process lifecycle events, whose ON_START calls
 * showAdIfAvailable. loadAd fills the shared ad slot from its load callback, and the full-screen
 * callback clears that slot after the ad closes and asks for a new one. The constructor must run
 * before loadAd, because a load uses the stored application and ad unit id.
 */
package com.tormevel.app.AdsUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tormevel.app.MyApplication;

import ads.display.AdConsent;

/**
 * Loads and shows app open ads.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Set to true once the ad reports it is on screen and back to false on dismissal;
     * showAdIfAvailable will not show a second ad while it is true.
     */
    private static boolean isShowingAd = false;

    /**
     * The single loaded ad; null means none is ready, which is what isAdAvailable tests and what
     * lets loadAd start a request.
     */
    private static AppOpenAd appOpenAd = null;
    private static AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private static MyApplication application;
    /**
     * The activity handed to show; it is set on start and resume and cleared on any destroy, so it
     * can be null.
     */
    private static Activity currentActivity;
    private static String adUnitId;

    /**
     * Registers this manager for activity and process lifecycle events.
     */
    public AppOpenManager(MyApplication application, String AdId) {
        // The field is static, so each new instance replaces the application used by every later
        // load.
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adUnitId = AdId;
    }

    static void setAppOpenAd(AppOpenAd appOpenAd) {
        AppOpenManager.appOpenAd = appOpenAd;
    }

    static void setShowingAd(boolean showingAd) {
        isShowingAd = showingAd;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference when any activity is destroyed, not only when the current one is.
        currentActivity = null;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // A process lifecycle event, so it fires when the whole app returns to the foreground, not
        // on each activity switch.
        showAdIfAvailable();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public static void loadAd() {
        // A held ad blocks a new request, so at most one ad is kept at a time.
        if (isAdAvailable()) return;

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                handleLoadedAd(ad);
            }

            public void handleLoadedAd(AppOpenAd ad) {
                AppOpenManager.setAppOpenAd(ad);
            }
        };
        AdRequest.Builder builder = new AdRequest.Builder();
        // With consent status 1 the request carries the "npa" extra set to "1" through the AdMob
        // adapter; any other status sends a plain request.
        if (AdConsent.getStatus() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        AppOpenAd.load(application, adUnitId, builder.build(), loadCallback);
    }

    private static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public static void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.e("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The slot must be cleared before loadAd, because loadAd returns at once while
                    // an ad is still held.
                    setAppOpenAd(null);
                    setShowingAd(false);
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The ad that failed to show is dropped, so a fresh one can load.
                    setAppOpenAd(null);
                    loadAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    setShowingAd(true);
                }
            };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.e("AppOpenManager", "Can not show ad.");
            // Each foreground without a ready ad starts a new load request.
            loadAd();
        }
    }
}
