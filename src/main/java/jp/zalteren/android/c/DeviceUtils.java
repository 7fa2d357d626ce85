package jp.zalteren.android.c;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import jp.zalteren.android.AdIdProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class to obtain device information.
 * 
 */
public final class DeviceUtils {
  /**
   * Fixed 320 by 50 rectangle at the origin, regardless of screen density.
   */
  public static Rect getBannerSize() {
    return new Rect(0, 0, 320, 50);
  }

  /**
   * Reads data from InputStream.
   */
  public static String readStream(final InputStream stream) {
    // Decodes with the platform default charset.
    final InputStreamReader r = new InputStreamReader(stream);
    final BufferedReader reader = new BufferedReader(r);
    final StringBuilder sb = new StringBuilder();
    String line;
    try {
      // Every line gets "\n", so CRLF input comes back as LF and any non-empty result ends with a
      // newline.
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
    } catch (final IOException ex) {
      // A read error keeps the text read so far. The stream is closed in every case, so callers
      // must not reuse it.
      ex.printStackTrace();
    }
    try {
      stream.close();
    } catch (final IOException ex) {
      ex.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * Encodes the value with Base64, reverses it and applies ROT13.
   */
  public static String encodeString(final String value) {
    String ret = null;
    // Null in, null out.
    if (value == null) return ret;
    // Example: "a" becomes Base64 "YQ" (URL-safe, unpadded, unwrapped), reversed "QY", then ROT13
    // "DL".
    ret = Base64.encodeToString(value.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    ret = new StringBuffer(ret).reverse().toString();
    ret = rot13(ret);
    return ret;
  }

  /**
   * Converts a JSONObject to a Map, nested objects included.
   */
  public static HashMap<String, Object> toMap(final JSONObject json) {
    final HashMap<String, Object> map = new HashMap<String, Object>();
    // Keys whose value cannot be read are skipped silently.
    final Iterator<?> it = json.keys();
    while (it.hasNext()) {
      final String key = (String)it.next();
      try {
        Object value = json.get(key);
        // Nested objects become maps recursively. Arrays stay JSONArray, and JSONObject.NULL is
        // kept as is.
        if (value instanceof JSONObject) {
          value = toMap((JSONObject)value);
        }
        map.put(key, value);
      } catch (final JSONException e) {
        // ignored
      }
    }
    return map;
  }

  /**
   * Add parameters to the passed url.
   */
  public static void appendParams(final Uri.Builder buffer, final Map<String, String> params) {
    if (params != null) {
      for (final Map.Entry<String, String> param : params.entrySet()) {
        // A null map adds nothing. Parameters follow the map's iteration order and are encoded by
        // the builder.
        buffer.appendQueryParameter(param.getKey(), param.getValue());
      }
    }
  }

  /**
   * Judges whether the Android device emits high density view with more than 240dpi or not.
   */
  public static boolean isHighDensity(final Context context) {
    // 240 dpi counts as high density. If densityDpi cannot be read, -1 gives false.
    final float densityDpi = getDensityDpi(context);
    return (densityDpi >= DisplayMetrics.DENSITY_HIGH);
  }

  /**
   * Open passed uri
   *
   * @return true when there's appropriate handlers for the uri
   */
  public static boolean openUri(final Context context, final Uri uri) {
    boolean success = false;

    final Intent i = new Intent(Intent.ACTION_VIEW, uri);
    // Needed when the context is not an Activity; without it startActivity throws.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      // Returns false only when no activity handles the URI. Other exceptions propagate.
      context.startActivity(i);
      success = true;
    } catch (final ActivityNotFoundException ex) {
    }

    return success;
  }

  /**
   * Judges whether the passed classes exist in the application or not.
   */
  public static boolean classesExist(final String[] names) {
    boolean exist = false;
    try {
      // True only if every class loads. A missing name or a null array gives false; an empty array
      // gives true.
      for (final String name : names) {
        if (Class.forName(name) == null) return exist;
      }
      exist = true;
    } catch (final Exception e) {
      // ignored
    }
    return exist;
  }

  public static float getDensity(final Context context) {
    // A null context falls back to the system resources.
    final Resources resources = (context == null) ? Resources.getSystem() : context
      .getResources();
    final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    return displayMetrics.density;
  }

  /**
   * Applies ROT13 to ASCII letters.
   */
  private static String rot13(final String s) {
    String ret = "";
    for (int i = 0; i < s.length(); i++) {
      final int value = s.charAt(i);
      int rot13value = value;
      // Only ASCII letters shift by 13, so applying it twice restores the input. For example "Ab9"
      // becomes "No9".
      if (value >= 'a' && value <= 'm') {
        rot13value = value + 13;
      } else if (value >= 'A' && value <= 'M') {
        rot13value = value + 13;
      } else if (value >= 'n' && value <= 'z') {
        rot13value = value - 13;
      } else if (value >= 'N' && value <= 'Z') {
        rot13value = value - 13;
      }
      ret += String.valueOf((char)rot13value);
    }
    return ret;
  }

  /**
   * Judges if Advertising ID is available with the app.
   */
  public static boolean isAdIdAvailable() {
    // Detected by class presence, so the app runs without that library linked in.
    final boolean isAdIdAvailable = classesExist(new String[] { "com.google.android.gms.ads.identifier.AdvertisingIdClient" });
    return isAdIdAvailable;
  }

  /**
   * when AdvertisingIdClient is available in the project it returns the Advertising ID, otherwise it returns a random ID kept in the default shared preferences.
   */
  public static String getUuid(final Context context) {
    if (context == null) return null;

    String uuid = null;
    // The Advertising ID wins when available; an empty one counts as missing.
    if (isAdIdAvailable()) {
      final AdIdProvider adIdProvider = AdIdProvider.getInstance(context);
      uuid = adIdProvider.getAdvertisingId();
    }
    if (uuid == null || uuid.equals("")) {
      final String key = "zalteren_uuid";
      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      uuid = prefs.getString(key, null);
      // The random UUID is generated once and stored under zalteren_uuid, so it stays stable until
      // app data is cleared.
      if (uuid == null || uuid.equals("")) {
        uuid = UUID.randomUUID().toString();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, uuid);
        // commit writes synchronously, so the ID is persisted before returning.
        editor.commit();
      }
    }
    return uuid;
  }

  /**
   * Obtains SIM operator code.
   */
  public static String getSimOperator(final Context context) {
    if (context == null) return null;

    String ret = null;
    try {
      // Any failure, including a missing service, yields
      // null, as does an empty operator.
      final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      ret = tm.getSimOperator();
      if (ret == null || ret.equals("")) return null;
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  private static float getDensityDpi(final Context context) {
    float densityDpi = -1f;
    final DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
      .getDefaultDisplay().getMetrics(metrics);
    try {
      // Read by reflection; a missing field leaves -1.
      final Field field = DisplayMetrics.class.getField("densityDpi");
      if (field != null) {
        densityDpi = field.getInt(metrics);
      }
    } catch (final NoSuchFieldException e) {
    } catch (final IllegalAccessException e) {
    }
    return densityDpi;
  }
}
