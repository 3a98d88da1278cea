package constants;

/**
 * Intent extra keys shared between screens.
 */
public class ExtraKeys {
    public static final String EXTRA_SEARCH = "tag_search";
}
