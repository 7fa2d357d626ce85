package jp.zalteren.android;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad of the server's reply: its creative's image URL, the URL a tap opens and a title.
 */
public final class AdData {
  private final String image;
  private final String url;
  private final String title;

  private AdData(final JSONObject json) {
    // Image and url stay null, not empty, when the ad lacks them; a missing title becomes the
    // empty string.
    image = json.optString("image", null);
    url = json.optString("url", null);
    title = json.optString("title", "");
  }

  /**
   * The reply's "ads" array; null when the reply has none or is not JSON.
   */
  public static AdData[] parseAds(final String data) {
    AdData[] ads = null;
    try {
      final JSONArray ads_json = new JSONObject(data).optJSONArray("ads");
      if (ads_json != null) {
        // Sized from the reply, so an empty "ads" array gives an empty array rather than null.
        ads = new AdData[ads_json.length()];
        for (int i = 0; i < ads_json.length(); i++) {
          ads[i] = new AdData(ads_json.getJSONObject(i));
        }
      }
    } catch (final Exception ex) {
      ads = null;
    }
    return ads;
  }

  /**
   * The reply's "group_events" string, or null.
   */
  public static String parseGroupEvents(final String data) {
    try {
      return new JSONObject(data).optString("group_events", null);
    } catch (final Exception ex) {
      return null;
    }
  }

  public final String getImage() {
    return image;
  }

  public final String getUrl() {
    return url;
  }

  public final String getTitle() {
    return title;
  }
}
