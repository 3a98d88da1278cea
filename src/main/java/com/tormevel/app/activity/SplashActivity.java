/*
 * Shows the launch screen and, when the device is online, fetches Firebase Remote Config, saves
 * its "apiKey" value to preferences and ApiConstants.apiKey, then picks the first screen from the
 * launching intent's extras. The activity and preferenceManager fields are set in onCreate before
 * the fetch starts because the callbacks use them. fetchAppInfo runs in the background and saves
 * policy texts and ad settings into preferences, but routing does not wait for it, so those values
 * may arrive after the next screen has opened. When offline, only a toast is shown and the splash
 * stays open.
 */
package com.tormevel.app.activity;

import constants.ApiConstants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tormevel.app.R;
import com.tormevel.app.model.AppInfos;
import com.tormevel.app.network.APIClient;
import com.tormevel.app.view.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.splashscreen.SplashScreen;

import utils.AppUtils;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {

    Activity activity;

    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The compat splash screen is installed only on API 31 and above; older devices show just
        // the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashScreen.installSplashScreen(this);
        }
        setContentView(R.layout.activity_splash);

        activity = this;

        preferenceManager = new PreferenceManager(SplashActivity.this);

        fetchRemoteConfig();
    }

    public void fetchRemoteConfig(){
        if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // With a 60 second minimum interval, relaunches within a minute get the cached config
            // instead of a new server fetch.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60).build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // The XML defaults make getString return the bundled value when a key was never
            // fetched.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            // The complete listener fires on success and on failure, so navigation happens either
            // way, using defaults or previously activated values on failure; the failure listener
            // only adds a toast. The task's Boolean result is not checked.
            remoteConfig.fetchAndActivate().addOnCompleteListener(task -> onRemoteConfigFetched(remoteConfig, task)).addOnFailureListener(e -> onRemoteConfigFailed(e));
        } else {
            // There is no retry, so without a connection the user stays on this screen.
            Toast.makeText(activity, "Internet not Enabled", Toast.LENGTH_SHORT).show();
        }
    }

    private void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        String apiKey = remoteConfig.getString("apiKey");
        Log.d("apikey", "API_KEY loaded");
        preferenceManager.putString("demoKey", apiKey);
        // Reading the value back from preferences makes ApiConstants.apiKey hold exactly what was
        // stored.
        ApiConstants.apiKey = preferenceManager.getString("demoKey");
        // The request is only enqueued here; the routing below runs at once and finishes this
        // activity.
        fetchAppInfo();

        // Notification extras decide which screen opens first
        Intent intent = getIntent();
        try {
            // "template" wins over "category": an intent carrying both opens
            // TemplatePreviewActivity.
            if (intent.hasExtra("template")) {
                Intent bIntent = new Intent(activity, TemplatePreviewActivity.class);
                bIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bIntent.putExtra("notify", true);
                // If "template_id" is missing, getStringExtra returns null and that null is
                // forwarded.
                bIntent.putExtra("template_id", intent.getStringExtra("template_id"));
                startActivity(bIntent);
                finish();
            } else if (intent.hasExtra("category")) {
                Intent bIntent = new Intent(getApplicationContext(), SearchActivity.class);
                // This branch forwards the "tag_search" extra, not the "category" value that
                // selected it.
                bIntent.putExtra("tag_search", getIntent().getStringExtra("tag_search"));
                bIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bIntent.putExtra("notify", true);
                startActivity(bIntent);
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        } catch (Exception e) {
            // Any exception while routing falls back to MainActivity so the splash never stays
            // open.
            e.printStackTrace();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    private void onRemoteConfigFailed(Exception e) {
        e.printStackTrace();
        Toast.makeText(activity, "Firebase error", Toast.LENGTH_SHORT).show();
    }

    public void fetchAppInfo() {
        Call<AppInfos> appInfoCall = APIClient.getInterface().getAppInfo();
        appInfoCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Retrofit gives a null body for non-2xx responses, in which case nothing is saved
                // and earlier preference values stay.
                AppInfos appInfo = (AppInfos) response.body();
                if (appInfo != null) {
                    if (appInfo.getAppInfo() != null) {
                        preferenceManager.putString("PRIVACY_POLICY", appInfo.getAppInfo().getPrivacyPolicy());
                        preferenceManager.putString("TERM_CONDITION", appInfo.getAppInfo().getTermsCondition());
                        preferenceManager.putString("REFUND_POLICY", appInfo.getAppInfo().getRefundPolicy());
                        // Stores the same privacy policy value as PRIVACY_POLICY under a second
                        // key.
                        preferenceManager.putString("PRIVACY_POLICY_LINK", appInfo.getAppInfo().getPrivacyPolicy());
                        preferenceManager.putString("ONESIGNAL_APP_ID", appInfo.getAppInfo().getOnesignalAppId());
                    }
                    if (appInfo.getAdsModel() != null) {
                        preferenceManager.putString("PUBLISHER_ID", appInfo.getAdsModel().getAdmobAppId());
                        preferenceManager.putString("BANNER_AD_ID", appInfo.getAdsModel().getAdmobBanner());
                        preferenceManager.putString("INTERSTITIAL_AD_ID", appInfo.getAdsModel().getAdmobInter());
                        // Each server flag counts as enabled only when it equals 1; 0, 2 or any
                        // other number stores false.
                        preferenceManager.putBoolean("ADS_ENABLE", appInfo.getAdsModel().getAdEnabled() == 1);
                        preferenceManager.putBoolean("INTERSTITIAL_AD_ENABLED", appInfo.getAdsModel().getInterstitialAdsEnable() == 1);
                        preferenceManager.putBoolean("BANNER_AD_ENABLED", appInfo.getAdsModel().getBannerAdsEnable() == 1);
                        preferenceManager.putBoolean("NATIVE_AD_ENABLED", appInfo.getAdsModel().getNativeAdsEnable() == 1);
                        preferenceManager.putBoolean("OPEN_APP_AD_ENABLED", appInfo.getAdsModel().getAppOpensAdsEnable() == 1);
                        preferenceManager.putBoolean("REWARD_AD_ENABLED", appInfo.getAdsModel().getRewardedAdsEnable() == 1);
                        // Counts are stored as ints, unlike the ad unit ids, which are stored as
                        // strings.
                        preferenceManager.putInt("INTERSTITIAL_AD_CLICK", appInfo.getAdsModel().getAdmobInterCount());
                        preferenceManager.putString("NATIVE_AD_ID", appInfo.getAdsModel().getAdmobNative());
                        preferenceManager.putInt("native_ad_click", appInfo.getAdsModel().getAdmobNativeCount());
                        preferenceManager.putString("rewardAd", appInfo.getAdsModel().getAdmobReward());
                        preferenceManager.putString("OPEN_AD_ID", appInfo.getAdsModel().getAdmobAppOpen());
                        // The app id is stored even when null, but it is passed to setAdMobAppId
                        // only when present.
                        if (appInfo.getAdsModel().getAdmobAppId() != null) {
                            AppUtils.setAdMobAppId(activity, appInfo.getAdsModel().getAdmobAppId());
                        }
                    }
                }
            }
        });
    }

}
