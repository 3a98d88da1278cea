// Stand-in for the OneSignal push SDK: its server can't be had here. It keeps the app id and the
// opened-notification handler the app registers, and notificationOpened(data) delivers an opened
// notification with the given data to that handler, as a tap on a push would.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    private static Context appContext;
    private static String appId;
    private static OSNotificationOpenedHandler openedHandler;

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    /** Delivers an opened notification carrying {@code additionalData}; false without a handler. */
    public static boolean notificationOpened(JSONObject additionalData) {
        if (openedHandler == null || appContext == null) {
            return false;
        }
        openedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(additionalData)));
        return true;
    }
}
