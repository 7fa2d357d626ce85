package jp.zalteren.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;

import jp.zalteren.android.a.AdFetcher;
import jp.zalteren.android.b.Listener;
import jp.zalteren.android.c.DeviceUtils;
import jp.zalteren.android.c.ImageCache;

/**
 * Fetches one request on a worker thread; the images of the ads received are loaded as soon as the
 * fetcher reports them. The outcome comes back on the main thread, unless cancelled.
 */
abstract class AdLoader {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Context context;
  private final Map<String, String> info;
  /**
   * Volatile because cancel() runs on the main thread while the image loop reads it on the worker.
   */
  private volatile boolean cancelled;
  /**
   * Only read and written on the main thread.
   */
  private boolean finished;

  AdLoader(final Context context, final Map<String, String> info) {
    this.context = context.getApplicationContext();
    this.info = info;
  }

  /** The ads whose image loaded, with their images. */
  abstract void onLoaded(AdRequest request, AdData[] ads, Drawable[] images);

  abstract void onFailed(AdRequest request);

  /** No ads; the server named mediation networks. */
  void onNetworks(final AdRequest request) {
    onFailed(request);
  }

  final void start() {
    final AdRequest request = new AdRequest();
    final AdFetcher fetcher = new AdFetcher(request);
    final ArrayList<AdData> ads = new ArrayList<AdData>();
    final ArrayList<Drawable> images = new ArrayList<Drawable>();
    fetcher.addListener(new Listener<AdTask>() {
      @Override
      public void onEvent() {
        // told once the ads are set (and again with the networks when there are none)
        for (final AdData ad : request.getAds()) {
          // Stops loading further images once cancelled; images already loaded stay in the lists.
          if (cancelled) break;
          try {
            final Drawable image = ImageCache.getInstance().getDrawable(context, ad.getImage());
            if (image != null) {
              ads.add(ad);
              images.add(image);
            }
          } catch (final Exception ex) {
            // an ad without its image is not shown
          }
        }
      }
    });
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The lists are filled on this worker thread; posting to the handler hands them over to
        // the main thread.
        final boolean success = fetcher.fetch(context, info);
        handler.post(new Runnable() {
          @Override
          public void run() {
            // A cancelled loader never reports and never sets finished; isRunning is false through
            // cancelled alone.
            if (cancelled) return;
            finished = true;
            // Ads whose image failed were never added, so ads received with no loadable image
            // still end in networks or failure.
            if (success && !ads.isEmpty()) {
              onLoaded(request, ads.toArray(new AdData[ads.size()]), images.toArray(new Drawable[images.size()]));
            } else if (request.getNetworks() != null && request.getNetworks().length > 0) {
              onNetworks(request);
            } else {
              onFailed(request);
            }
          }
        });
      }
    }).start();
  }

  /** A tap on a shown ad: the listener hears it, then the ad's link opens. */
  static void touch(final Context context, final ZalterenListener listener, final AdRequest request, final AdData ad) {
    if (listener != null) {
      listener.onTouchAd(request);
    }
    // An ad without a url still tells the listener of the tap, but nothing opens.
    if (ad.getUrl() != null) {
      DeviceUtils.openUri(context, Uri.parse(ad.getUrl()));
    }
  }

  final boolean isRunning() {
    // False once cancelled or once the outcome was posted, so a caller may then start a new
    // loader.
    return !cancelled && !finished;
  }

  final void cancel() {
    cancelled = true;
  }
}
