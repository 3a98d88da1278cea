package ads;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import ads.display.AdConsent;

/**
 * Asks the ads SDK's consent part for the user's status and stores it for the ad requests: 1
 * (non-personalised ads) unless consent was obtained or is not required.
 */
public class AdsConsentManager {
    private Activity activity;
    private String privacyPolicy;
    private String publisherId;

    public AdsConsentManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AdsConsentManager setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
        return this;
    }

    public AdsConsentManager setPublisherId(String publisherId) {
        this.publisherId = publisherId;
        return this;
    }

    public void start() {
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
        information.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(), () -> {
            int status = information.getConsentStatus();
            AdConsent.setStatus(status == ConsentInformation.OBTAINED || status == ConsentInformation.NOT_REQUIRED ? 0 : 1);
        }, error -> AdConsent.setStatus(1));
    }
}
