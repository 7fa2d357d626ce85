/*
 * Updates one entry of the conversion records stored as JSON text under the "cpi" preference,
 * according to a request's outcome. On success the entry for key is removed and the object is
 * written back. On failure, and only when conversionTime is 0, the entry's cv_time is set to the
 * current time and saved. Every exception is swallowed, so a missing entry or unreadable stored
 * data leaves the preference as it was.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * {@link ResponseListener}インターフェースを実装した非公開のクラスです。<br>
 * 通信結果に応じて、保存されているCPI情報を更新します。
 */
final class CpiCacheUpdater implements ResponseListener {

    final AdManager tracker;
    private final String key;
    /**
     * Read only in onFailure and tested only against zero; any non-zero value leaves the stored
     * entry unchanged there.
     */
    private final long conversionTime;

    /**
     * {@link CpiCacheUpdater}を生成します。<br>
     * 
     * @param tracker {@link AdManager}
     * @param key CPI情報のキー
     * @param conversionTime コンバージョン時刻
     */
    CpiCacheUpdater(AdManager tracker, String key, long conversionTime) {
        this.tracker = tracker;
        this.key = key;
        this.conversionTime = conversionTime;
    }

    @Override
    public final void onSuccess(final String result) {
        try {
            JSONObject json = this.tracker.loadConversions();

            // A null result is replaced by an empty object, so success with nothing stored writes
            // "{}".
            if (json == null) {
                json = new JSONObject();
            }

            // Removing an absent key changes nothing, so success then rewrites the same content.
            json.remove(this.key);

            final SharedPreferences prefs = tracker.getPrefs();
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("cpi", json.toString());
            editor.commit();

        } catch (final Exception e) {

        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onFailure() {
        try {
            JSONObject json = this.tracker.loadConversions();

            if (json == null) {
                json = new JSONObject();
            }

            // Throws if key is missing or does not hold an object, including when loadConversions
            // gave null. The catch then skips the write.
            final JSONObject ad = json.getJSONObject(this.key);

            if (this.conversionTime == 0L) {
                // Stored as epoch milliseconds; the entry keeps its other fields because the same
                // object is put back under key.
                ad.put("cv_time", System.currentTimeMillis());

                json.remove(this.key);
                json.put(this.key, ad);

                final SharedPreferences prefs = this.tracker.getPrefs();
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("cpi", json.toString());
                editor.commit();
            }
        } catch (final Exception e) {

        }
    }

}
