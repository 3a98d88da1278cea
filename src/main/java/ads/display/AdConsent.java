package ads.display;

/**
 * The consent status AdsConsentManager stored: 1 asks for non-personalised ads.
 */
public class AdConsent {
    private static int status = 0;

    public static int getStatus() {
        return status;
    }

    public static void setStatus(int newStatus) {
        status = newStatus;
    }
}
