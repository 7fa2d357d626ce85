/*
 * Wraps one mediation network entry from the server's JSON, converted to a map in which nested
 * objects are maps too. parseNetworks builds one instance per element of the top-level networks
 * array; getName and getInfo read the name and a key of the nested info object.
 */
package jp.zalteren.android.a;

import android.util.Log;

import java.util.Map;

import jp.zalteren.android.c.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network information provided by the ad server.
 */
public final class NetworkParams {
  private Map<String, ?> params;

  private NetworkParams(final Map<String, ?> params) {
    this.params = params;
  }

  private NetworkParams(final JSONObject json) {
    this(DeviceUtils.toMap(json));
  }

  /**
   * Returns null when the text is not JSON, lacks a networks array or holds a non-object entry,
   * since every exception is caught.
   */
  public static NetworkParams[] parseNetworks(final String data) {
    NetworkParams[] params = null;
    try {
      final JSONObject json = new JSONObject(data);
      final JSONArray networks_json = json.getJSONArray("networks");
      if (networks_json != null) {
        params = new NetworkParams[networks_json.length()];
        for (int i = 0; i < networks_json.length(); i++) {
          final JSONObject n_json = networks_json.getJSONObject(i);
          params[i] = new NetworkParams(n_json);
        }
      } else {
        Log.i("AdMediationNetworkParameters",
            "Zalteren: no networks received (this is not an error)");
      }
    } catch (final Exception ex) {
      params = null;
    }
    return params;
  }

  public final String getName() {
    return (String)params.get("name");
  }

  public final String getInfo(final String key) {
    final Map<?, ?> info = (Map<?, ?>)params.get("info");
    return (info == null) ? null : (String)info.get(key);
  }
}
