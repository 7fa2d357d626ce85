/*
 * Fetches a JSON list of icon ads on a worker thread and gives the registered keys one ad each:
 * the i-th key in registration order gets the i-th ad. start calls load, which clears the keys and
 * starts the fetch. The result is posted to the main looper's handler, where loaded delivers the
 * ads and schedule queues the refresher to call load again after expireSeconds. stop clears
 * running and drops that refresh. Most shared state is guarded by the loader's lock.
 */
package jp.maru.mrd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Icon loader: fetches the icon ads of a media code from the icon server, hands one to the listener
 * of each registered key (in the order the keys were registered) and fetches new ones when they
 * expire; a tap on a key opens its ad's URL.
 */
public class IconLoader<T> {
    static final String ICON_URL = "http://asterisk.example/icon";

    private final String mediaCode;
    private final Context context;
    /**
     * Insertion order decides which ad each key gets; putting a key that is already present keeps
     * its original place.
     */
    private final LinkedHashMap<T, IconLoaderListener> listeners = new LinkedHashMap<T, IconLoaderListener>();
    /**
     * The ad each key was last given, read by handleClick; a key's entry is dropped when a load
     * starts for it.
     */
    private final HashMap<T, IconAd> shown = new HashMap<T, IconAd>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresher = new Runnable() {
        public void run() {
            load();
        }
    };
    private int expireSeconds;
    private URLOpener urlOpener;
    private List<IconAd> ads;
    private boolean running;
    private boolean loading;
    /**
     * Grows by one per request, so successive fetches ask for pages 0, 1, 2 and so on.
     */
    private int page;

    public IconLoader(String mediaCode, Context context) {
        this.mediaCode = mediaCode;
        this.context = context;
    }

    /** Seconds after which the loaded ads are replaced by new ones; 0 or less keeps them. */
    public void setExpireSeconds(int seconds) {
        this.expireSeconds = seconds;
    }

    public void setURLOpener(URLOpener opener) {
        this.urlOpener = opener;
    }

    public synchronized void register(T key, IconLoaderListener listener) {
        listeners.put(key, listener);
        if (running && ads != null) {
            // For a new key, size minus one is its position; with three ads, a fourth key gets
            // index 3 and so onLoadFailed.
            deliver(key, listener, listeners.size() - 1);
        }
    }

    public synchronized void unregister(T key) {
        listeners.remove(key);
        shown.remove(key);
    }

    /** Opens the ad shown for the key; keys without an ad are ignored. */
    public void handleClick(T key) {
        IconAd ad;
        synchronized (this) {
            ad = shown.get(key);
        }
        // Null when the key never got an ad or a load has cleared it since.
        if (ad == null) return;
        if (urlOpener != null) {
            urlOpener.openURL(ad.url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url));
            // Needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Starts loading: the first start fetches, later ones redeliver until the ads expire. */
    public synchronized void start() {
        if (running) return;
        running = true;
        if (ads == null) {
            load();
        } else {
            // A restart keeps the earlier ads, delivers them again and restarts the expiry timer
            // from now.
            deliverAll();
            schedule();
        }
    }

    public synchronized void stop() {
        running = false;
        // A fetch already under way still completes, but loaded returns early because running is
        // false.
        handler.removeCallbacks(refresher);
    }

    private synchronized void load() {
        // Only one request is outstanding at a time; refreshes that fire while stopped do nothing.
        if (!running || loading) return;
        loading = true;
        // The iteration runs over a copy so that listener callbacks can change registrations.
        for (T key : new ArrayList<T>(listeners.keySet())) {
            shown.remove(key);
            listeners.get(key).onLoadStart(key);
        }
        final String url = ICON_URL + "?mc=" + URLEncoder.encode(mediaCode == null ? "" : mediaCode)
                + "&n=" + Math.max(1, listeners.size()) + "&p=" + (page++);
        new Thread(new Runnable() {
            public void run() {
                List<IconAd> fetched = fetch(url);
                handler.post(new Runnable() {
                    public void run() {
                        loaded(fetched);
                    }
                });
            }
        }).start();
    }

    private synchronized void loaded(List<IconAd> fetched) {
        loading = false;
        if (!running) return;
        // A failed fetch keeps the previous ads; if none were ever loaded, every key gets
        // onLoadFailed.
        if (fetched != null) ads = fetched;
        deliverAll();
        // The timer is rescheduled after failures as well, so a failed load is retried after
        // expireSeconds.
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(refresher);
        // The long multiplication keeps large values exact: 3,000,000 seconds is 3,000,000,000 ms,
        // more than an int holds.
        if (expireSeconds > 0) handler.postDelayed(refresher, expireSeconds * 1000L);
    }

    private void deliverAll() {
        int index = 0;
        for (T key : new ArrayList<T>(listeners.keySet())) {
            // a listener's failure may release the icons and unregister the keys that follow
            if (listeners.containsKey(key)) deliver(key, listeners.get(key), index);
            // The index advances for skipped keys too, so the remaining keys keep their
            // position-matched ads.
            index++;
        }
    }

    private void deliver(T key, IconLoaderListener listener, int index) {
        if (ads != null && index < ads.size()) {
            shown.put(key, ads.get(index));
            listener.onLoadComplete(key, ads.get(index));
        } else {
            listener.onLoadFailed(key);
        }
    }

    /** The ads of the reply with their images, or null when the server cannot be read. */
    private static List<IconAd> fetch(String url) {
        try {
            JSONArray list = new JSONObject(new String(read(url), "UTF-8")).getJSONArray("ads");
            List<IconAd> result = new ArrayList<IconAd>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject ad = list.getJSONObject(i);
                JSONArray images = ad.getJSONArray("images");
                // Without times, every end time is 0; a times array shorter than images throws and
                // fails the whole reply.
                JSONArray times = ad.optJSONArray("times");
                Bitmap[] frames = new Bitmap[images.length()];
                int[] endTimes = new int[images.length()];
                for (int f = 0; f < frames.length; f++) {
                    byte[] image = read(images.getString(f));
                    frames[f] = BitmapFactory.decodeByteArray(image, 0, image.length);
                    endTimes[f] = times == null ? 0 : times.getInt(f);
                }
                // An ad is kept only if its first image decoded; decodeByteArray gives null for
                // bytes it cannot decode.
                if (frames.length > 0 && frames[0] != null) {
                    result.add(new IconAd(ad.getString("title"), ad.getString("url"), frames, endTimes));
                }
            }
            return result;
        } catch (Exception e) {
            // Any network, JSON or image error discards the whole batch.
            return null;
        }
    }

    private static byte[] read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) out.write(buffer, 0, count);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
