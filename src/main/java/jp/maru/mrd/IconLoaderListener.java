package jp.maru.mrd;

/**
 * Told about each registered key of an {@link IconLoader}: onLoadStart(key) when its content is cleared
 * before a load, onLoadComplete(key, ad) when its ad has loaded, onLoadFailed(key) when no ad could be
 * loaded for it. Calls come on the main thread.
 */
public interface IconLoaderListener {
    /**
     * Comes after onLoadStart for the same key, once that key's ad has loaded.
     */
    void onLoadComplete(Object key, IconAd ad);

    void onLoadFailed(Object key);

    void onLoadStart(Object key);
}
