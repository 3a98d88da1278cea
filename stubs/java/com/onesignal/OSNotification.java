// Stand-in for OneSignal's notification (see OneSignal).
package com.onesignal;

import org.json.JSONObject;

/**
 * Holds only the additional data, unlike OneSignal's, which also carries title, body and more.
 */
public class OSNotification {
    private final JSONObject additionalData;

    OSNotification(JSONObject additionalData) {
        this.additionalData = additionalData;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
