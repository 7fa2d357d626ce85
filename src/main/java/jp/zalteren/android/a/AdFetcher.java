/*
 * Downloads and parses an ad response, stores the ads on the request and, when there are none, the
 * mediation networks parsed from the same text; group events are stored in either case. Listeners
 * are notified once after the ads are set and again after networks are set. A URL or I/O failure
 * is reported and ends in onFailure.
 */
package jp.zalteren.android.a;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import jp.zalteren.android.AdRequest;
import jp.zalteren.android.AdTask;
import jp.zalteren.android.AdData;
import jp.zalteren.android.c.DeviceUtils;

/**
 * Loads ads from the server and falls back to mediation networks when none are returned.
 */
public final class AdFetcher extends AdTask {

  public AdFetcher(final AdRequest request) {
    super(request);
  }

  @Override
  public final boolean fetch(final Context context, final Map<String, String> info) {
    boolean success = false;

    try {
      final URL url = buildUrl(context, info);

      final InputStream stream = openStream(context, url);
      final String data = DeviceUtils.readStream(stream);

      final AdData[] ads = AdData.parseAds(data);
      AdData[] received;
      // A null parse result becomes an empty array, so the length test below works.
      if (ads != null) {
        received = ads;
      } else {
        received = new AdData[0];
      }
      request.setAds(received);

      notifyListeners();

      success = (received.length > 0);
      if (success) {
        // if ads_ exist, networks_ should be nil.
        request.setNetworks(null);
      } else {
        // setup network information only if displaying no ads.
        final NetworkParams[] networks = NetworkParams.parseNetworks(data);

        // May be null, since parseNetworks returns null on any parse failure.
        request.setNetworks(networks);
        notifyListeners();
      }

      final String groupEventsData = AdData.parseGroupEvents(data);
      request.setGroupEvents(groupEventsData);
    } catch (final MalformedURLException ex) {
      reportError(ex.toString());
    } catch (final IOException ex) {
      reportError(ex.toString());
    }

    if (success) {
      onSuccess();
    } else {
      onFailure();
    }
    return success;
  }
}
