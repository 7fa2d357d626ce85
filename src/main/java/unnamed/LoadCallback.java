package unnamed;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Told how the advertising id request ended; either method may be called off the main thread.
 */
public interface LoadCallback {
    /**
     * For each request made through IdfaProvider, exactly one of these two methods is called.
     */
    void onFailure();

    void onAdvertisingIdReady(AdvertisingIdClient.Info info);
}
