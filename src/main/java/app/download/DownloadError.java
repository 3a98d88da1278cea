package app.download;

/**
 * Why a download failed: the HTTP status when the server answered with one, else the I/O error.
 */
public class DownloadError {
    private final int responseCode;
    private final String message;

    public DownloadError(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
