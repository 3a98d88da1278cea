// Stand-in for the User Messaging Platform's entry point (see ConsentInformation).
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.INSTANCE;
    }
}
