package ads.loader;

/**
 * Receives the outcome of AdInfoLoader.load: the loaded ad info, or the reason it failed.
 */
public abstract class LoadCallback {

    public void onSuccess(AdInfoLoader adInfo) {
    }

    public void onFailure(String error) {
    }
}
