package jp.zalteren.android;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.zalteren.android.b.EventSource;
import jp.zalteren.android.c.AssetUtils;
import jp.zalteren.android.c.DeviceUtils;

/**
 * A request to the ad server for one AdRequest; listeners hear each time the request's content changes.
 */
public abstract class AdTask extends EventSource<AdTask> {
  static final String AD_URL = "http://api.zalteren.example/ad";
  /**
   * Applies to connecting and separately to each read, so a slow download can take longer than 10
   * s in total.
   */
  private static final int TIMEOUT_MS = 10000;

  protected AdRequest request;

  public AdTask(final AdRequest request) {
    this.request = request;
  }

  public abstract boolean fetch(Context context, Map<String, String> info);

  /**
   * The ad server's URL with the caller's info and the device's: encoded id, SIM operator and
   * density.
   */
  public URL buildUrl(final Context context, final Map<String, String> info) throws MalformedURLException {
    final Uri.Builder builder = Uri.parse(AD_URL).buildUpon();
    // The caller's info goes into the query first, then the device's values.
    DeviceUtils.appendParams(builder, info);
    // LinkedHashMap keeps uid, op and density in this order in the query.
    final Map<String, String> device = new LinkedHashMap<String, String>();
    device.put("uid", DeviceUtils.encodeString(DeviceUtils.getUuid(context)));
    final String operator = DeviceUtils.getSimOperator(context);
    // op is left out rather than sent empty when no SIM operator is known.
    if (operator != null) {
      device.put("op", operator);
    }
    device.put("density", String.valueOf(DeviceUtils.getDensity(context)));
    DeviceUtils.appendParams(builder, device);
    return new URL(builder.build().toString());
  }

  /**
   * Opens an app asset for a file:///android_asset/ URL, else the URL; an HTTP status other than
   * 200 is an IOException.
   */
  public static InputStream openStream(final Context context, final URL url) throws IOException {
    final Uri uri = Uri.parse(url.toString());
    // Assets are read from the app without a connection, so neither timeout nor status check
    // applies to them.
    if (AssetUtils.isAssetUri(uri)) {
      return AssetUtils.openAsset(context, uri);
    }
    final URLConnection connection = url.openConnection();
    connection.setConnectTimeout(TIMEOUT_MS);
    connection.setReadTimeout(TIMEOUT_MS);
    if (connection instanceof HttpURLConnection) {
      // getResponseCode sends the request; only 200 passes, so 204 or an unfollowed redirect also
      // fails here.
      final int status = ((HttpURLConnection)connection).getResponseCode();
      if (status != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + status + " " + url);
      }
    }
    return connection.getInputStream();
  }

  public void reportError(final String message) {
    Log.w("Zalteren", "ad request failed: " + message);
  }

  public void onSuccess() {
    // Expects the ads to be set non-null before success is reported.
    Log.i("Zalteren", request.getAds().length + " ads received");
  }

  public void onFailure() {
    Log.i("Zalteren", "no ads received");
  }
}
