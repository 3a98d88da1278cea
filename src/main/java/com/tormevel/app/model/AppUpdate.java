package com.tormevel.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The update prompt settings from getAppInfo. Values arrive as strings, such as "1" and "0".
 */
public class AppUpdate {
    @SerializedName("update_popup_show")
    public String updatePopupShow;

    @SerializedName("new_app_version_code")
    public String newAppVersionCode;

    @SerializedName("version_message")
    public String versionMessage;

    @SerializedName("cancel_option")
    public String cancelOption;

    @SerializedName("app_link")
    public String appLink;
}
