package com.calralix.cloud.mobilebackend;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The part's helpers: logging, the JSON form of values, dates, the data folder, the query cache and
 * the client that sends requests in the background.
 */
final class Logger {

    /** Query replies by cache key: {time stored, JSONObject}. */
    private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();
    /**
     * One shared client; it keeps no state, and each request gets its own thread.
     */
    private static final Client client = new Client();

    private Logger() {
    }

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * The JSON form of a value: a Date becomes {"__type":"Date","iso":...}, a Relation its JSON, an
     * object a pointer {"__type":"Pointer","className","objectId"} (asPointer) or its fields, lists
     * and maps element by element; JSON values pass unchanged.
     */
    static Object encodeValue(Object v, boolean asPointer) {
        try {
            // The checks run in order, and the first type that matches decides the form.
            if (v instanceof Date) {
                JSONObject json = new JSONObject();
                json.put("__type", "Date");
                json.put("iso", formatDate((Date) v));
                return json;
            }
            if (v instanceof Relation) {
                return ((Relation<?>) v).toJson();
            }
            if (v instanceof NCMBObject) {
                NCMBObject object = (NCMBObject) v;
                if (!asPointer) {
                    // Without asPointer, the whole object is written, with each field's JSON taken
                    // from getJson.
                    return object.toJsonObject(object.getFields());
                }
                JSONObject json = new JSONObject();
                json.put("__type", "Pointer");
                json.put("className", NCMBObject.classNameOf(object.getClass()));
                // An unsaved object has no objectId, and org.json's put with a null value stores
                // no key.
                json.put("objectId", object.getField("objectId"));
                return json;
            }
            if (v instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object o : (Collection<?>) v) {
                    // Elements use the same asPointer, so nested objects follow the outer choice.
                    array.put(encodeValue(o, asPointer));
                }
                return array;
            }
            if (v instanceof Map) {
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    // Keys become text through String.valueOf, so a null key becomes "null".
                    json.put(String.valueOf(e.getKey()), encodeValue(e.getValue(), asPointer));
                }
                return json;
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need not declare JSONException.
            throw new RuntimeException(e.getMessage());
        }
        // Anything else (numbers, strings, null, JSON values) is returned as is.
        return v;
    }

    static Object toJsonValue(Object v, boolean asPointer) {
        return encodeValue(v, asPointer);
    }

    /** A where-condition value: objects as pointers. */
    static Object encode(Object v) {
        return encodeValue(v, true);
    }

    /** The part's own folder in the app's private storage. */
    static File getDataDir(Context context) {
        return context.getDir("NCMB", Context.MODE_PRIVATE);
    }

    static Client getClient() {
        return client;
    }

    /** Kept by ConnectionTask for a reply fetched with a cache key. */
    static void writeCache(String key, JSONObject json) {
        // The map is shared by request threads, so every access locks it.
        synchronized (cache) {
            // Storing the same key again replaces the entry and restarts its age.
            cache.put(key, new Object[] {Long.valueOf(System.currentTimeMillis()), json});
        }
    }

    /** The JSONObject stored under the key, or null when there is none or it is older than maxAgeMs. */
    static Object readCache(String key, long maxAgeMs) {
        Object[] entry;
        synchronized (cache) {
            entry = cache.get(key);
        }
        // An entry exactly maxAgeMs old still counts. Stored at 1000 and read with maxAgeMs 500,
        // it is returned at 1500 but not at 1501. Expired entries stay in the map.
        if (entry == null || System.currentTimeMillis() - (Long) entry[0] > maxAgeMs) {
            return null;
        }
        return entry[1];
    }

    /** UTC, e.g. 2013-09-01T12:34:56.789Z. */
    static String formatDate(Date d) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. The literal 'Z'
        // is right only because the zone is set to UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(d);
    }

    static String join(Collection<String> items, String sep) {
        StringBuilder text = new StringBuilder();
        for (String item : items) {
            // The separator goes before every item except while the text is still empty. An empty
            // collection gives "", and ["", "a"] with "," gives "a".
            text.append(text.length() == 0 ? "" : sep).append(item);
        }
        return text.toString();
    }

    /** The JSON text with the keys of every object sorted, so equal JSON gives equal text. */
    static String jsonToString(JSONObject json) throws JSONException {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Sorting makes the text independent of the object's key order.
        Collections.sort(keys);
        StringBuilder text = new StringBuilder("{");
        for (String key : keys) {
            Object value = json.get(key);
            // Nested objects are sorted too. Arrays print through their own toString, so objects
            // inside arrays keep their key order.
            text.append(text.length() == 1 ? "" : ",").append(JSONObject.quote(key)).append(':')
                    .append(value instanceof JSONObject ? jsonToString((JSONObject) value)
                            : value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value));
        }
        return text.append('}').toString();
    }

    /** MD5 in hex. */
    static String hash(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, so the 16-byte digest gives 32
            // characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both MD5 and UTF-8 come with the platform, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }

    /** Sends requests whose reply nobody waits for, one background thread each. */
    static final class Client {

        void request(final String pushId, final String url, final HttpMethod method, final String signature,
                final String body) {
            // A new thread for each request; nothing limits how many run at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reply body is dropped; only success or failure is logged.
                    NCMBException e = new ConnectionTask(url, method, signature, body).execute();
                    if (e != null) {
                        logException("com.calralix.cloud.mb.NCMBAnalytics", "push " + pushId + " not reported", e);
                    } else {
                        debug("com.calralix.cloud.mb.NCMBAnalytics", "push " + pushId + " reported");
                    }
                }
            }).start();
        }
    }
}
