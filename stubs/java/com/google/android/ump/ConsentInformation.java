// Stand-in for the consent part of the Mobile Ads SDK (User Messaging Platform, an ad service):
// an update answers at once with the status held here, which only a test's own call sets.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    static final ConsentInformation INSTANCE = new ConsentInformation();
    private static int status = UNKNOWN;

    /** Sets the status the next updates report. Only tests call this. */
    public static void setStatusForTest(int newStatus) {
        status = newStatus;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return status;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(String error);
    }
}
