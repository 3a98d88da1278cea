/*
 * Sets up process-wide services at app start: Firebase, an app-open ad manager gated by stored
 * flags, OneSignal push with a handler that routes opened notifications to screens, the Mobile Ads
 * test-device setting, and a shared ExoPlayer disk cache held in static fields. onCreate creates
 * the PreferenceManager before anything reads stored settings, so initAppOpenManager and the
 * OneSignal app id depend on that order. The notification handler reads the notification's
 * additional-data JSON and starts an activity from the Application context. clearCache deletes the
 * app's cache directory and then asks the runtime to collect garbage.
 */
package com.tormevel.app;

import com.google.firebase.FirebaseApp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;
import com.tormevel.app.AdsUtils.AppOpenManager;
import com.tormevel.app.activity.MainActivity;
import com.tormevel.app.activity.QuotesSearchActivity;
import com.tormevel.app.activity.SearchActivity;
import com.tormevel.app.activity.TemplatePreviewActivity;
import com.tormevel.app.model.TemplateModel;
import com.tormevel.app.view.PreferenceManager;


import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import utils.AppUtils;

public class MyApplication extends Application {

    /**
     * Set in onCreate and passed to AppOpenManager as the application, so it is null until
     * onCreate runs.
     */
    private static MyApplication instance;
    /**
     * The same object as instance; used as the Context for the template preview intent.
     */
    public MyApplication app;
    public AppOpenManager appOpenManager;
    /**
     * 90 * 1024 * 1024 = 94,371,840 bytes, the limit the LRU evictor keeps the disk cache under.
     */
    public static Long cacheSizeBytes = 90L * 1024 * 1024;
    /**
     * Null until onCreate; initAppOpenManager and the OneSignal setup read from it.
     */
    PreferenceManager preferenceManager;
    public static LeastRecentlyUsedCacheEvictor cacheEvictor = null;
    public static StandaloneDatabaseProvider databaseProvider = null;
    public static SimpleCache diskCache;

    /**
     * Works depth first: each child is deleted before its directory, so for dir/a.txt, a.txt goes
     * first and then dir. It stops at the first failed delete and returns false, leaving the rest
     * in place. It also returns false for null or for a path that is neither a file nor a
     * directory, such as one that does not exist.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            return fileOrDirectory.delete();
        }
        if (fileOrDirectory != null && fileOrDirectory.isFile())
            return fileOrDirectory.delete();
        return false;
    }

    /**
     * Removes getCacheDir itself as well as its contents. Errors are printed, not thrown, and the
     * finalization and GC calls are only requests to the runtime.
     */
    public void clearCache() {
        try {
            deleteRecursive(this.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    /**
     * Checks run in a fixed order: an externalLink key wins, then a non-empty type, and otherwise
     * the main screen opens.
     */
    private class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            Log.d("notificationData", "" + result.getNotification().getAdditionalData());
            JSONObject notificationData = result.getNotification().getAdditionalData();
            try {
                if (notificationData.has("externalLink")) {
                    String appLink = notificationData.optString("externalLink");
                    // Only a link containing "http" anywhere is opened; any other value starts
                    // nothing.
                    if (appLink.contains("http")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is needed because startActivity is called on the Application,
                        // not on an Activity.
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.setDataAndType(Uri.parse(appLink), "text/plain");
                        startActivity(browserIntent);
                    }

                } else {
                    String type = notificationData.optString("type");
                    if (type != null && !type.isEmpty()) {
                        String cat_name = notificationData.optString("name");
                        String cat_id = notificationData.optString("id");
                        // Matching is by substring in this order, so a type that matches none of
                        // the three, such as "other", starts no activity.
                        if (type.contains("animated_category")) {
                            // The new instance only supplies its class; startSearchActivity never
                            // uses the object itself.
                            startSearchActivity(cat_name, cat_id, new SearchActivity());
                        } else if (type.contains("quotes_category")) {
                            startSearchActivity(cat_name, cat_id, new QuotesSearchActivity());
                        } else if (type.contains("direct_animated")) {
                            Intent intent = new Intent(app, TemplatePreviewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("notify", true);
                            intent.putExtra("template1", true);
                            TemplateModel templateModel = new TemplateModel();
                            templateModel.setCode(notificationData.optString("code"));
                            templateModel.setId(notificationData.optString("id"));
                            templateModel.setUser_name(notificationData.optString("user_name"));
                            // A missing "views" or "created" key gives "" from optString, so
                            // parseInt throws. The catch below then absorbs it, and the preview is
                            // not started.
                            templateModel.setViews(Integer.parseInt(notificationData.optString("views")));
                            templateModel.setCreated(Integer.parseInt(notificationData.optString("created")));
                            templateModel.setTitle(notificationData.optString("title"));
                            templateModel.setResImageNum(notificationData.optString("numbers_of_images"));
                            templateModel.setVideo_link(notificationData.optString("video_link"));
                            templateModel.setTemplate_json(notificationData.optString("template"));
                            templateModel.setTemplate_Json(notificationData.optString("template"));
                            templateModel.setZip_link(notificationData.optString("zip_link"));
                            templateModel.setThumb_link(notificationData.optString("thumb_link"));
                            // The template travels through the static AppUtils.currentTemplate,
                            // while the intent carries only boolean extras.
                            AppUtils.currentTemplate = templateModel;
                            startActivity(intent);
                        }

                    } else {
                        // Reached when there is no externalLink and the type is empty.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("notify", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // Combined with NEW_TASK, CLEAR_TASK empties the existing task, so
                        // MainActivity becomes its root.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only searchActivity's class is used. A tagId that is not an integer makes parseInt throw to
     * the caller, and in the notification handler that lands in its catch.
     */
    public void startSearchActivity(String tag, String tagId, Activity searchActivity) {
        Intent start = new Intent(getApplicationContext(), searchActivity.getClass());
        start.putExtra("tag_search", tag);
        start.putExtra("SELECTED_CAT", Integer.parseInt(tagId));
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start.putExtra("notify", true);
        startActivity(start);
    }

    /**
     * Both stored flags must be true. Any exception is printed, so a missing setting does not stop
     * startup.
     */
    public void initAppOpenManager() {
        try {
            if (preferenceManager.getBoolean("ADS_ENABLE")) {
                if (preferenceManager.getBoolean("OPEN_APP_AD_ENABLED")) {
                    appOpenManager = new AppOpenManager(instance, preferenceManager.getString("OPEN_AD_ID"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // app, instance and preferenceManager must be set before initAppOpenManager reads them.
        app = this;
        instance = this;
        preferenceManager = new PreferenceManager(this);
        FirebaseApp.initializeApp(this);
        FirebaseAnalytics.getInstance(this);
        initAppOpenManager();
        // The context is set first, and then the app id and the open handler are registered.
        OneSignal.initWithContext(this);
        OneSignal.setAppId(preferenceManager.getString("ONESIGNAL_APP_ID"));
        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler());

        // Ad requests from a listed device get test ads.
        List<String> testDeviceIds = Collections.singletonList("138F94317ECBFB3BDC55D98983183993");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // The static caches are created once per process, and cacheEvictor and databaseProvider
        // come first because diskCache is built from them.
        if (cacheEvictor == null) {
            cacheEvictor = new LeastRecentlyUsedCacheEvictor(cacheSizeBytes);
        }
        if (databaseProvider == null) {
            databaseProvider = new StandaloneDatabaseProvider(this);
        }
        if (diskCache == null) {
            diskCache = new SimpleCache(getCacheDir(), cacheEvictor, databaseProvider);
            // Wipe the cache directory once the cache has grown too large
            if (diskCache.getCacheSpace() >= 400207768L) {
                // getCacheSpace counts bytes held in the cache. At or above this fixed threshold,
                // the whole cache directory is deleted, not only the media entries.
                clearCache();
            }
            Log.i("TAG", "onCreate: " + diskCache.getCacheSpace());
        }


    }
}
