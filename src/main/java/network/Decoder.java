package network;

/**
 * Placeholder for the decoder of the AI service's encrypted addresses. Those addresses are not
 * decoded in this build: decode hands its argument back unchanged, so requests built from it go
 * nowhere.
 */
public final class Decoder {

    private Decoder() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
