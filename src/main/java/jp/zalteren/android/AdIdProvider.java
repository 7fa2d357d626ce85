package jp.zalteren.android;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's advertising id from Google Play services. Called off the main thread, as the
 * client requires.
 */
public final class AdIdProvider {
  private final Context context;

  private AdIdProvider(final Context context) {
    this.context = context;
  }

  public static AdIdProvider getInstance(final Context context) {
    // Keeps only the application context, so holding a provider never keeps an activity alive.
    return new AdIdProvider(context.getApplicationContext());
  }

  /**
   * Null when the id cannot be read or the user limited ad tracking; the caller then uses its own
   * stored id.
   */
  public final String getAdvertisingId() {
    try {
      final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
      // Limited tracking gives null just as a failure does, so callers cannot tell the two apart.
      return info.isLimitAdTrackingEnabled() ? null : info.getId();
    } catch (final Exception ex) {
      return null;
    }
  }
}
