package jp.zalteren.android.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.zalteren.android.c.DeviceUtils;
import jp.zalteren.android.c.ImageCache;

/**
 * Runs one mediation network: shows the creative its info names ("image"; a tap opens "url") in the
 * mediator's container. A failed load or no answer within the timeout hands over to the next network.
 */
public final class NetworkRunner {
  /**
   * A container that wants the mediation's outcome: a network shown, or every network failed.
   */
  public interface Host {
    void onNetworkResult(boolean loaded);
  }

  /**
   * 10 s for the image to load before the next network is tried.
   */
  private static final long TIMEOUT_MS = 10000L;

  final NetworkParams params;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final TimeoutTask timeout = new TimeoutTask(this);
  private ImageView view;
  private boolean done;

  public NetworkRunner(final NetworkParams params) {
    this.params = params;
  }

  /**
   * Called on the main thread: adds the network's view and loads its image on a worker thread;
   * false when this network cannot run.
   */
  public final boolean start() {
    final AdMediator mediator = AdMediator.getInstance();
    final Activity activity = mediator.getActivity();
    final ViewGroup container = mediator.getContainer();
    final String image = params.getInfo("image");
    final String url = params.getInfo("url");
    // Nothing is added and nothing loaded when this network cannot run.
    if (activity == null || container == null || image == null) {
      return false;
    }
    view = new ImageView(activity);
    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
    if (url != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          DeviceUtils.openUri(v.getContext(), Uri.parse(url));
        }
      });
    }
    // Added before loading: the container's child count is how finish knows whether any network is
    // still running.
    container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // Armed on the main thread; whichever of timeout and load result comes first decides.
    handler.postDelayed(timeout, TIMEOUT_MS);
    // The worker gets the application context, so it holds no activity.
    final Context context = activity.getApplicationContext();
    new Thread(new Runnable() {
      @Override
      public void run() {
        Drawable drawable = null;
        try {
          drawable = ImageCache.getInstance().getDrawable(context, image);
        } catch (final Exception ex) {
          // counts as a failed network
        }
        final Drawable loaded = drawable;
        handler.post(new Runnable() {
          @Override
          public void run() {
            finish(loaded);
          }
        });
      }
    }).start();
    return true;
  }

  final void onTimeout() {
    finish(null);
  }

  /**
   * On the main thread; only the first of load and timeout counts, and nothing once the mediator
   * was reset.
   */
  private void finish(final Drawable drawable) {
    if (done) return;
    // Set at once, so the later of load and timeout does nothing.
    done = true;
    handler.removeCallbacks(timeout);
    final AdMediator mediator = AdMediator.getInstance();
    final ViewGroup container = mediator.getContainer();
    // A reset mediator, or a container emptied by removeAllViews, no longer holds this view, and a
    // late result is dropped.
    if (container == null || view.getParent() != container) return;
    if (drawable != null) {
      view.setImageDrawable(drawable);
      report(container, true);
      return;
    }
    // Removed before the next network starts, so the count below only sees the networks still
    // running.
    container.removeView(view);
    mediator.runNextNetwork();
    // each running network holds a view in the container: none left means all failed
    if (container.getChildCount() == 0) {
      report(container, false);
    }
  }

  private static void report(final ViewGroup container, final boolean loaded) {
    // Only containers that implement Host hear the outcome; others are told nothing.
    if (container instanceof Host) {
      ((Host)container).onNetworkResult(loaded);
    }
  }
}
