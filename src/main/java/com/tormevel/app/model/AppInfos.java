/*
 * Holds the backend's app configuration in three parts: app_info strings, ads settings and the
 * update prompt. Gson fills each field from the JSON key in its SerializedName. A key missing from
 * the answer leaves its field at the Java default, so a missing switch reads as 0, which means
 * off.
 */
package com.tormevel.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The getAppInfo answer: the app's policies and push id, its ad settings and its update prompt.
 */
public class AppInfos {
    @SerializedName("app_info")
    AppInfo appInfo;

    @SerializedName("ads")
    AdsModel adsModel;

    @SerializedName("app_update")
    public AppUpdate appUpdate;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AdsModel getAdsModel() {
        return adsModel;
    }

    /**
     * The strings of the app_info object; each is null when its key is absent.
     */
    public static class AppInfo {
        @SerializedName("privacy_policy")
        String privacyPolicy;

        @SerializedName("terms_condition")
        String termsCondition;

        @SerializedName("refund_policy")
        String refundPolicy;

        @SerializedName("onesignal_app_id")
        String onesignalAppId;

        public String getPrivacyPolicy() {
            return privacyPolicy;
        }

        public String getTermsCondition() {
            return termsCondition;
        }

        public String getRefundPolicy() {
            return refundPolicy;
        }

        public String getOnesignalAppId() {
            return onesignalAppId;
        }
    }

    /**
     * Ad unit ids and switches. A switch is on only when its value is 1.
     */
    public static class AdsModel {
        /**
         * The master switch; the per-format switches below are separate ints with the same rule.
         */
        @SerializedName("ad_enabled")
        int adEnabled;

        @SerializedName("admob_app_id")
        String admobAppId;

        @SerializedName("admob_banner")
        String admobBanner;

        /**
         * Ad unit id strings, one for each ad format, passed on as they arrive.
         */
        @SerializedName("admob_inter")
        String admobInter;

        @SerializedName("admob_native")
        String admobNative;

        @SerializedName("admob_reward")
        String admobReward;

        @SerializedName("admob_app_open")
        String admobAppOpen;

        /**
         * A count, not a switch, so any value is meaningful. It is 0 when absent.
         */
        @SerializedName("admob_inter_count")
        int admobInterCount;

        @SerializedName("admob_native_count")
        int admobNativeCount;

        @SerializedName("interstitial_ads_enable")
        int interstitialAdsEnable;

        @SerializedName("banner_ads_enable")
        int bannerAdsEnable;

        @SerializedName("native_ads_enable")
        int nativeAdsEnable;

        @SerializedName("app_opens_ads_enable")
        int appOpensAdsEnable;

        @SerializedName("rewarded_ads_enable")
        int rewardedAdsEnable;

        public int getAdEnabled() { return adEnabled; }
        public String getAdmobAppId() { return admobAppId; }
        public String getAdmobBanner() { return admobBanner; }
        public String getAdmobInter() { return admobInter; }
        public String getAdmobNative() { return admobNative; }
        public String getAdmobReward() { return admobReward; }
        public String getAdmobAppOpen() { return admobAppOpen; }
        public int getAdmobInterCount() { return admobInterCount; }
        public int getAdmobNativeCount() { return admobNativeCount; }
        public int getInterstitialAdsEnable() { return interstitialAdsEnable; }
        public int getBannerAdsEnable() { return bannerAdsEnable; }
        public int getNativeAdsEnable() { return nativeAdsEnable; }
        public int getAppOpensAdsEnable() { return appOpensAdsEnable; }
        public int getRewardedAdsEnable() { return rewardedAdsEnable; }
    }
}
