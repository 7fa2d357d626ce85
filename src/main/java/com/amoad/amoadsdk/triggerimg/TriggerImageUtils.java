package com.amoad.amoadsdk.triggerimg;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the trigger image reply and builds the page that shows an image.
 */
public final class TriggerImageUtils {
  /** Reply keys, in the order of the fields returned by parseResponse. */
  private static final String[] KEYS = {"status", "image", "height", "width", "interval",
      "badge_width", "badge_height", "badge_image"};

  /**
   * The reply is a JSON object; returns its fields [0] status ("0" = an ad), [1] image URL,
   * [2] height dp, [3] width dp, [4] display interval, [5] badge width dp, [6] badge height dp,
   * [7] badge image URL (empty when absent). Null when the body is no JSON object.
   */
  public static String[] parseResponse(String triggerKey, Activity activity, String body) {
    // Any exception, for a malformed or a null body, gives null instead of leaving the method.
    try {
      JSONObject json = new JSONObject(body);
      String[] data = new String[KEYS.length];
      for (int i = 0; i < KEYS.length; i++) {
        // A missing key gives "", so no slot is ever null; numeric slots may still hold "".
        data[i] = json.optString(KEYS[i], "");
      }
      return data;
    } catch (Exception e) {
      return null;
    }
  }

  /** A page showing the image (a URL, or a file name relative to the page's base URL) at full size. */
  public static String toHtml(String image) {
    // htmlEncode escapes quotes and angle brackets, so the image text cannot close the src
    // attribute.
    return "<html><body style=\"margin:0;padding:0\"><img src=\"" + TextUtils.htmlEncode(image)
        + "\" style=\"width:100%;height:100%\"/></body></html>";
  }

  /** Nothing to get ready: the badge view loads its image itself. */
  public static void prepare(Activity activity) {
  }
}
