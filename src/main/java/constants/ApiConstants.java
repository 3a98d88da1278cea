package constants;

/**
 * The key the backend checks on every request; SplashActivity sets it from remote config.
 */
public class ApiConstants {
    public static String apiKey = "";
}
