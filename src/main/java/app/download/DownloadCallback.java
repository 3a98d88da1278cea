package app.download;

/**
 * Outcome of one download, called on the main thread.
 */
public interface DownloadCallback {

    void onDownloadSuccess();

    void onDownloadError(DownloadError error);
}
