package net.gree.reward.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utilities of the reward SDK: logging, the offer page's URL and its signature, dates.
 */
public final class RewardUtils {
    /** Server of the offer pages. */
    static final String BASE_URL = "http://reward.example/";
    /** Format of the dates the SDK stores. */
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Holds only static helpers and is never instantiated.
     */
    private RewardUtils() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** Whether the advertising id can be asked for: Google Play services' client is present. */
    public static boolean hasAdvertisingIdClient() {
        try {
            // Loading the client by name keeps this check working when Play services is not on the
            // classpath: a missing class gives false rather than a linkage failure.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /** The parameters every offer page request carries: the app and the device. */
    public static SortedMap<String, String> baseParams(Context context) {
        // The TreeMap keeps keys in natural order, so the same parameters always give the same
        // query string, and with it the same digest.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("app_id", context.getPackageName());
        params.put("platform", "android");
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        return params;
    }

    /** The page URL of a method ("i" the wall, "r" a campaign, "c" the browser) of a site. */
    public static String pageUrl(String method, String siteId) {
        return BASE_URL + method + "/" + siteId;
    }

    /** The URL with the sorted parameters and their signature: HMAC-SHA256 of the query with the site key. */
    public static String signedUrl(String url, SortedMap<String, String> params, String siteKey) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // '&' goes only between pairs, so a single parameter gives "k=v" with no leading
            // separator.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        // The digest covers the encoded query exactly as it is sent, before "&digest=" is
        // appended, so it must be checked over those same bytes.
        return url + "?" + query + "&digest=" + digest(query.toString(), siteKey);
    }

    public static String formatDate(Date date) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        // Locale.US keeps the digits ASCII, and the text is in the default time zone.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty one ("k="), and URLEncoder turns a space into '+'.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException ex) {
            // UTF-8 is always supported, so this is not expected to throw.
            throw new IllegalStateException(ex);
        }
    }

    private static String digest(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, read unsigned (byte -1 gives "ff"),
                // so the 32-byte MAC gives 64 characters.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException ex) {
            // HmacSHA256 is required on every Java platform, so this is not expected to throw.
            throw new IllegalStateException(ex);
        }
    }
}
