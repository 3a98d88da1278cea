/*
 * Robolectric tests for the ad paths. Each test starts from Driver.backend() and
 * AdServer.fillNext(0), and later calls to fillNext set how many ads are handed out. adsOn writes
 * the switches into the stored preferences. Tests call the gate or the loaders, run queued work
 * with Driver.settle, then check what ran and which views filled. AdServer.take() being false at
 * the end shows that no ad handed out was left over.
 */
package com.tormevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdServer;
import com.tormevel.app.AdsUtils.AppOpenManager;
import com.tormevel.app.activity.MyCreationActivity;
import com.tormevel.app.view.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.display.AdConsent;
import ads.display.AdHelper;
import ads.display.NativeAdLoader;

/** The app-open ad, native and banner slots, and the interstitial gate. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private PreferenceManager preferences;

    @Before
    public void setUp() throws Exception {
        Driver.backend();
        preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        AdServer.fillNext(0);
    }

    /**
     * Sets the master ADS_ENABLE switch together with each named slot switch, since every ad case
     * here needs both.
     */
    private void adsOn(String... switches) {
        preferences.putBoolean("ADS_ENABLE", true);
        for (String name : switches) {
            preferences.putBoolean(name, true);
        }
    }

    @Test
    public void gateRunsTheActionWithAdsOffNoFillAndAfterAShownAd() {
        Activity activity = Driver.launch(Activity.class, new Intent());
        int[] runs = {0};
        AdHelper gate = new AdHelper(activity);
        // With ads off the action runs at once: the count is already 1 before any settle.
        gate.showAdThen(() -> runs[0]++);
        assertEquals(1, runs[0]);

        adsOn("INTERSTITIAL_AD_ENABLED");
        // An interval of 1 makes this call eligible for an ad. With no fill, the action waits for
        // the failed load and runs only after settling.
        preferences.putInt("INTERSTITIAL_AD_CLICK", 1);
        gate.showAdThen(() -> runs[0]++);
        assertEquals(1, runs[0]);
        Driver.settle(50);
        assertEquals(2, runs[0]);

        // With one fill the ad is shown and the action runs once it finishes. take being false
        // shows the single fill was used.
        AdServer.fillNext(1);
        gate.showAdThen(() -> runs[0]++);
        Driver.settle(50);
        assertEquals(3, runs[0]);
        assertFalse(AdServer.take());
    }

    @Test
    public void gateShowsAdsOnlyEveryIntervalOfActions() {
        Activity activity = Driver.launch(Activity.class, new Intent());
        adsOn("INTERSTITIAL_AD_ENABLED");
        preferences.putInt("INTERSTITIAL_AD_CLICK", 3);
        AdServer.fillNext(1);
        AdHelper gate = new AdHelper(activity);
        int[] atOnce = {0};
        // A call whose action didn't run at once is the one waiting on an ad, so only that call
        // gets settled. With an interval of 3 and one fill, three calls still run the action three
        // times.
        for (int i = 0; i < 3; i++) {
            int before = atOnce[0];
            gate.showAdThen(() -> atOnce[0]++);
            if (atOnce[0] == before) {
                Driver.settle(50);
            }
        }
        assertEquals(3, atOnce[0]);
        assertFalse(AdServer.take());
    }

    @Test
    public void nativeAndBannerSlotsFillOnlyWhenAnAdLoads() {
        adsOn("BANNER_AD_ENABLED", "NATIVE_AD_ENABLED");
        preferences.putString("NATIVE_AD_ID", "native-unit");
        Activity creations = Driver.launch(MyCreationActivity.class, new Intent());
        LinearLayout banner = creations.findViewById(R.id.adLayout);
        assertTrue(banner.getChildAt(0) instanceof ShimmerFrameLayout);

        AdServer.fillNext(1);
        new NativeAdLoader(creations).loadBannerAd(creations);
        Driver.settle(50);
        // The headline carries the stored NATIVE_AD_ID, showing the banner asked for that unit.
        assertEquals("Ad native-unit", ((TextView) banner.findViewById(R.id.ad_headline)).getText().toString());

        FrameLayout slot = new FrameLayout(creations);
        ShimmerFrameLayout shimmer = new ShimmerFrameLayout(creations);
        new NativeAdLoader(creations).loadNativeAd(creations, slot, shimmer);
        Driver.settle(50);
        // Without a fill the slot stays childless. The next load, with a fill, inflates the ad
        // view whose call-to-action reads Install.
        assertEquals(0, slot.getChildCount());
        AdServer.fillNext(1);
        new NativeAdLoader(creations).loadNativeAd(creations, slot, shimmer);
        Driver.settle(50);
        assertEquals("Install", ((TextView) slot.findViewById(R.id.ad_call_to_action)).getText().toString());
    }

    @Test
    public void appOpenAdLoadsOnForegroundAndKeepsAskingWithoutFill() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        adsOn("OPEN_APP_AD_ENABLED");
        preferences.putString("OPEN_AD_ID", "open-unit");
        app.initAppOpenManager();
        Driver.launch(Activity.class, new Intent());
        Driver.settle(50);
        assertFalse(AppOpenManager.isAdAvailable());

        AdServer.fillNext(1);
        AppOpenManager.showAdIfAvailable();
        Driver.settle(50);
        // With nothing loaded, this call starts a load, so an ad becomes available once the work
        // settles.
        assertTrue(AppOpenManager.isAdAvailable());
        AppOpenManager.showAdIfAvailable();
        Driver.settle(50);
        // Shown and dismissed: the next load finds no fill.
        assertFalse(AppOpenManager.isAdAvailable());

        // A refusal of personalised ads goes with the request; an ad that fails to show is dropped
        // and another is loaded.
        AdConsent.setStatus(1);
        try {
            AdServer.fillNext(2);
            AppOpenManager.showAdIfAvailable();
            Driver.settle(50);
            assertEquals("1", AdServer.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
            AdServer.failNextShow = true;
            AppOpenManager.showAdIfAvailable();
            Driver.settle(50);
            // After the failed show, the second of the two fills is loaded and waiting, and no
            // fill remains unused.
            assertTrue(AppOpenManager.isAdAvailable());
            assertFalse(AdServer.take());
        } finally {
            AdConsent.setStatus(0);
        }
    }
}
