package jp.basicinc.gamefeat.android.sdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Locale;

import jp.basicinc.gamefeat.android.sdk.request.AdMode;

/**
 * The network side of a {@link GameFeatController}: the end user's id, the icon ads of the last reply, and the
 * rotation that shows them in the controller's icon views while refreshing is on.
 */
public final class AdManager {
    String uuid;
    Context appContext;
    boolean refreshing;
    final GameFeatController owner;
    private JSONArray ads;
    private int next;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper and does nothing once refreshing is off. Each run reposts itself
     * through showIcons.
     */
    private final Runnable rotation = new Runnable() {
        public void run() {
            if (refreshing) showIcons(loadIcons());
        }
    };

    AdManager(Context context, GameFeatController owner) {
        // Keeps the application context, so the manager does not hold on to the activity.
        this.appContext = context.getApplicationContext();
        this.owner = owner;
        // Null until an id has been saved.
        this.uuid = getPrefs().getString("uuid", null);
    }

    SharedPreferences getPrefs() {
        // Every AdManager reads the same "gamefeat" file, so a manager made only to read the id
        // sees the saved uuid.
        return appContext.getSharedPreferences("gamefeat", Context.MODE_PRIVATE);
    }

    /** Gets the advertising id (AdvertisingIdTask), which then requests the icon ads. */
    void activate() {
        new AdvertisingIdTask(this).execute();
    }

    /**
     * Writes only the stored copy; tracker.uuid keeps its old value until a new AdManager reads it
     * back.
     */
    static void saveUuid(AdManager tracker, String uuid) {
        tracker.getPrefs().edit().putString("uuid", uuid).commit();
    }

    static boolean checkUuid(AdManager tracker) {
        // An empty id counts as missing.
        return tracker.uuid != null && tracker.uuid.length() > 0;
    }

    /** Requests the icon ads for the id; the reply goes to handleResponse, then to the callback. */
    static void notifyUuidReady(AdManager tracker, CompletionListener callback) {
        new HttpRequestTask(new CallbackForwarder(tracker, callback))
                .executeGet(requestUrl(tracker.appContext, tracker.uuid, AdMode.DEFAULT, "icon"));
    }

    /**
     * A new reply restarts the rotation at its first ad.
     */
    static void handleResponse(AdManager tracker, String result) {
        tracker.ads = parseAds(result);
        tracker.next = 0;
    }

    /** The ads for the icon views, going on after the ones shown last. */
    JSONArray loadIcons() {
        JSONArray icons = new JSONArray();
        // With no ads, nothing is shown and next is left unchanged.
        if (ads != null && ads.length() > 0) {
            for (int i = 0; i < owner.views.size(); i++) {
                // Wraps around the list: with 5 ads, 3 views and next 4, the views get ads 4, 0
                // and 1, and next becomes 2. With more views than ads, ads repeat.
                icons.put(ads.opt((next + i) % ads.length()));
            }
            next = (next + owner.views.size()) % ads.length();
        }
        return icons;
    }

    void showIcons(JSONArray icons) {
        for (int i = 0; i < icons.length() && i < owner.views.size(); i++) {
            JSONObject ad = icons.optJSONObject(i);
            owner.views.get(i).showAd(ad.optString("title"), ad.optString("icon"), ad.optString("url"), owner.titleColor);
        }
        // Removing before posting keeps at most one rotation pending. The long multiply keeps
        // large intervals from overflowing int.
        handler.removeCallbacks(rotation);
        if (refreshing && owner.interval > 0) handler.postDelayed(rotation, owner.interval * 1000L);
    }

    void start() {
        refreshing = true;
        // Before the first reply, this only sets the flag.
        if (ads != null) showIcons(loadIcons());
    }

    void stop() {
        refreshing = false;
        handler.removeCallbacks(rotation);
    }

    JSONObject loadConversions() throws JSONException {
        // Null when nothing is stored; stored text that is not JSON throws.
        String cpi = getPrefs().getString("cpi", null);
        return cpi == null ? null : new JSONObject(cpi);
    }

    /** The ad server's URL for a mode, with the id, the app, the language and the kind of ad. */
    static String requestUrl(Context context, String uuid, AdMode mode, String type) {
        // A missing id is sent as an empty uuid. The count is added only when the mode gives one.
        String url = mode.getUrl() + "?uuid=" + URLEncoder.encode(uuid == null ? "" : uuid)
                + "&package=" + URLEncoder.encode(context.getPackageName())
                + "&lang=" + Locale.getDefault().getLanguage() + "&type=" + type;
        return mode.getCount() == null ? url : url + "&count=" + mode.getCount();
    }

    /** The "ads" of a reply; none when the reply cannot be read. */
    static JSONArray parseAds(String result) {
        try {
            // Any failure, a null reply or a missing "ads" key included, gives an empty array
            // instead of throwing.
            return new JSONObject(result).getJSONArray("ads");
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
