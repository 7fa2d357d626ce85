package jp.zalteren.android;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Icon loader: fills its icon views with one icon ad each. Each load ends in one success (with the
 * number of icons filled) or failure to the listener.
 */
public final class ZalterenIconLoader {
  private final Activity activity;
  private final String publisherId;
  private final ArrayList<ZalterenIconView> views = new ArrayList<ZalterenIconView>();
  private ZalterenIconListener listener;
  private AdLoader loader;

  public ZalterenIconLoader(final Activity activity, final String publisherId) {
    this.activity = activity;
    this.publisherId = publisherId;
  }

  public final void setListener(final ZalterenIconListener listener) {
    this.listener = listener;
  }

  /** Adds an icon cell. */
  public final void addIconView(final ZalterenIconView view) {
    views.add(view);
  }

  /** Releases: a load under way is dropped and the cells are emptied and let go. */
  public final void release() {
    if (loader != null) {
      // A cancelled loader never calls back, so the cells emptied below stay empty.
      loader.cancel();
    }
    for (final ZalterenIconView view : views) {
      view.clear();
    }
    views.clear();
    listener = null;
  }

  /** Starts, or on resume loads fresh icons; nothing while a load is under way. */
  public final void load() {
    // A load asked for during a fetch is ignored, not queued.
    if (loader != null && loader.isRunning()) return;
    final HashMap<String, String> info = new HashMap<String, String>();
    info.put("pub", publisherId);
    info.put("type", "icon");
    // Asks for as many ads as there are cells now; cells added later count from the next load on.
    info.put("n", String.valueOf(views.size()));
    loader = new AdLoader(activity, info) {
      @Override
      void onLoaded(final AdRequest request, final AdData[] ads, final Drawable[] images) {
        // Extra ads go unused; with fewer ads the rest keep their earlier content, e.g. 3 cells
        // and 2 ads refill cells 0 and 1 and leave cell 2 as it was.
        final int count = Math.min(ads.length, views.size());
        for (int i = 0; i < count; i++) {
          final AdData ad = ads[i];
          views.get(i).show(images[i], ad.getTitle(), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
              AdLoader.touch(activity, listener, request, ad);
            }
          });
        }
        if (listener != null) {
          // Both callbacks fire, count first; with no cells the count is 0 yet the load still
          // counts as received.
          listener.onReceiveAd(request, count);
          listener.onReceiveAd(request);
        }
      }

      @Override
      void onFailed(final AdRequest request) {
        if (listener != null) {
          listener.onFailedToReceiveAd(request);
        }
      }
    };
    loader.start();
  }
}
