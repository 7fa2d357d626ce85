/*
 * Fetches the Google Play services advertising id on a new named thread and stores it in a static
 * field for getAdvertisingId(). It then calls the callback on that worker thread, and any
 * exception is logged and reported as onFailure instead.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import net.gree.reward.sdk.RewardUtils;

/**
 * Asks Google Play services for the advertising id on a background thread, keeps it, and tells the
 * callback.
 */
final class IdfaProvider {
    /**
     * Volatile so that callers on other threads see the value the worker wrote; it stays null
     * until a request succeeds.
     */
    private static volatile String advertisingId;
    private final Context context;
    private final LoadCallback callback;

    IdfaProvider(Context context, LoadCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    static String getAdvertisingId() {
        return advertisingId;
    }

    void requestAdvertisingId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info info;
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (Exception e) {
                    RewardUtils.log("GreeRewardIdfaProvider", "advertising id", e);
                    callback.onFailure();
                    return;
                }
                advertisingId = info.getId();
                callback.onAdvertisingIdReady(info);
            }
        }, "GreeRewardIdfaProvider").start();
    }
}
