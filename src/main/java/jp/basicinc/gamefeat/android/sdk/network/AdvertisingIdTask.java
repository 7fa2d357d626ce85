/*
 * Fetches the device's advertising ID on a background thread. Back on the UI thread, it stores the
 * ID as the tracker's uuid, saves it, and starts the ID-ready notification with an
 * IdReadyCallback. If the lookup throws for any reason, a random UUID is used instead, so
 * onPostExecute always receives a non-null value.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

/**
 * {@link android.os.AsyncTask}を継承した非公開のクラスです。<br>
 * エンドユーザーのAdvertising IDを取得し、{@link AdManager}に保持させるためのクラスです。<br>
 * 取得できない場合はランダムなUUIDを使用します。<br>
 */
final class AdvertisingIdTask extends AsyncTask<Void, Object, String> {

    final AdManager tracker;

    /**
     * {@link AdvertisingIdTask}を生成します。<br>
     * 
     * @param tracker {@link AdManager}
     */
    AdvertisingIdTask(AdManager tracker) {
        this.tracker = tracker;
    }

    @Override
    protected final String doInBackground(Void... params) {
        return fetchAdvertisingId();
    }

    @Override
    protected final void onPostExecute(String id) {
        // The field is assigned before saving and notifying. The callback is given this task so it
        // can reach the same tracker later.
        tracker.uuid = id;
        AdManager.saveUuid(tracker, tracker.uuid);
        AdManager.notifyUuidReady(tracker, new IdReadyCallback(this));
    }

    /**
     * Removes hyphens from whichever ID it gets; a random UUID's 36-character text minus its four
     * hyphens leaves 32 characters. A null ID from the client fails at toString and falls through
     * to the random UUID.
     */
    private String fetchAdvertisingId() {
        String id = null;

        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(tracker.appContext)
                    .getId().toString().replace("-", "");
        } catch (Exception e) {
            id = UUID.randomUUID().toString().replace("-", "");
        }

        return id;
    }

}
