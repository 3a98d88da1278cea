/*
 * Robolectric tests for the splash screen and for where the app goes when a push notification is
 * opened. The splash tests check the API key and app settings it stores, the screen it opens next,
 * how launch extras choose a template preview or a category search, and that without a network it
 * shows a toast and stays. The notification tests pass JSON payloads to
 * OneSignal.notificationOpened and check which Intent follows, or that none does.
 */
package com.tormevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.onesignal.OneSignal;
import com.tormevel.app.activity.MainActivity;
import com.tormevel.app.activity.QuotesSearchActivity;
import com.tormevel.app.activity.SearchActivity;
import com.tormevel.app.activity.SplashActivity;
import com.tormevel.app.activity.TemplatePreviewActivity;
import com.tormevel.app.view.PreferenceManager;

import constants.ApiConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.AppUtils;

/** The start and the opened-notification routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Driver.backend();
    }

    @Test
    public void splashLoadsConfigAndAppInfoThenOpensMain() {
        Driver.launch(SplashActivity.class, new Intent());
        Driver.settle(500);
        // The key is checked once the launch settles, while the app info is awaited separately
        // below.
        assertEquals("tormevel-demo-key", ApiConstants.apiKey);
        assertEquals(MainActivity.class.getName(), Driver.next().getComponent().getClassName());
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        // rewardAd is awaited first; once it is present, the other app-info preferences are
        // checked directly.
        assertTrue(Driver.await(() -> "reward-unit".equals(preferences.getString("rewardAd"))));
        assertEquals(3, preferences.getInt("INTERSTITIAL_AD_CLICK"));
        assertTrue(preferences.getString("PRIVACY_POLICY").contains("Privacy Policy"));
        assertEquals("tormevel-push-app", preferences.getString("ONESIGNAL_APP_ID"));
    }

    @Test
    public void splashRoutesTemplateAndCategoryExtras() {
        // A template flag with a string template_id must send the splash to the preview with that
        // id passed on.
        Driver.launch(SplashActivity.class, new Intent().putExtra("template", true).putExtra("template_id", "101"));
        Driver.settle(300);
        Intent preview = Driver.next();
        assertEquals(TemplatePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("101", preview.getStringExtra("template_id"));

        // A category flag instead must pass the same tag on to the search screen.
        Driver.launch(SplashActivity.class, new Intent().putExtra("category", true).putExtra("tag_search", "Love"));
        Driver.settle(300);
        Intent search = Driver.next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Love", search.getStringExtra("tag_search"));
    }

    @Test
    public void splashOfflineShowsToastAndStays() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the splash must treat as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity splash = Driver.launch(SplashActivity.class, new Intent());
        Driver.settle(300);
        assertEquals("Internet not Enabled", ShadowToast.getTextOfLatestToast());
        assertNull(Driver.next());
        // When offline, the splash must neither start another screen nor finish.
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void openedNotificationsRouteByType() throws Exception {
        OneSignal.notificationOpened(new JSONObject().put("externalLink", "https://festival.example/"));
        Intent link = Driver.next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://festival.example/", link.getDataString());

        // The id arrives as the string "2" and must reach the search screen as the int extra 2.
        OneSignal.notificationOpened(new JSONObject().put("type", "animated_category").put("name", "Love").put("id", "2"));
        Intent search = Driver.next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("SELECTED_CAT", 0));

        OneSignal.notificationOpened(new JSONObject().put("type", "quotes_category").put("name", "Motivation").put("id", "31"));
        assertEquals(QuotesSearchActivity.class.getName(), Driver.next().getComponent().getClassName());

        // direct_animated builds the template from the payload itself and stores it in
        // AppUtils.currentTemplate before the preview opens.
        OneSignal.notificationOpened(new JSONObject().put("type", "direct_animated").put("id", "104").put("code", "tpl104")
                .put("views", "5").put("created", "2").put("title", "Party Night"));
        assertEquals(TemplatePreviewActivity.class.getName(), Driver.next().getComponent().getClassName());
        assertEquals("tpl104", AppUtils.currentTemplate.getCode());

        // A payload with neither a type nor a link falls back to the main screen.
        OneSignal.notificationOpened(new JSONObject().put("title", "Hello"));
        assertEquals(MainActivity.class.getName(), Driver.next().getComponent().getClassName());
    }

    @Test
    public void directTemplateWithBadCountsOpensNothing() throws Exception {
        // Unlike the payload above with views "5", "many" can't be read as a number, so no screen
        // opens.
        OneSignal.notificationOpened(new JSONObject().put("type", "direct_animated").put("id", "104").put("views", "many"));
        assertNull(Driver.next());
    }
}
