package jp.zalteren.android.a;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Advertisement mediator
 *
 */
public final class AdMediator {
  private WeakReference<Activity> activityRef;
  private WeakReference<ViewGroup> containerRef;
  private LinkedList<NetworkParams> networks;

  /**
   * Single shared instance, so the state set by one start call is seen by every caller.
   */
  public static AdMediator getInstance() {
    return AdMediatorHolder.INSTANCE;
  }

  /**
   * Start providing advertisements
   *
   * @param activity Activity
   * @param container ViewGroup
   * @param params NetworkParams[]
   */
  public final void start(Activity activity, ViewGroup container, NetworkParams[] params) {
    // Any null argument makes this a no-op and keeps the previous state.
    if (activity == null || container == null || params == null) {
      return;
    }
    // Weak references keep the mediator from holding the activity or container alive. The getters
    // return null once either has been collected.
    activityRef = new WeakReference<Activity>(activity);
    containerRef = new WeakReference<ViewGroup>(container);
    // Copied into a new queue, so polling leaves the caller's array untouched and each start
    // replaces any pending networks.
    networks = new LinkedList<NetworkParams>(Arrays.asList(params));
    runNextNetwork();
  }

  /**
   * Returns the activity passed to start, or null.
   */
  public final Activity getActivity() {
    return (activityRef == null) ? null : activityRef.get();
  }

  /**
   * Returns the container passed to start, or null.
   */
  public final ViewGroup getContainer() {
    return (containerRef == null) ? null : containerRef.get();
  }

  /**
   * Clears the container and drops all pending networks.
   */
  public final void reset() {
    final ViewGroup g = getContainer();
    if (g != null) {
      g.removeAllViews();
    }
    if (networks != null) {
      // Cleared in place, so a runNextNetwork loop on another thread then polls null and stops.
      synchronized (networks) {
        networks.clear();
      }
    }
    activityRef = null;
    containerRef = null;
  }

  /**
   * Process next network request. When it failed, moves to the next one.
   */
  public final void runNextNetwork() {
    boolean success = false;
    // Tries queued networks in order until one start returns true. A polled network is consumed,
    // so a later call resumes with the next one. Does nothing before start.
    while (!success && networks != null) {
      final NetworkParams param;
      // The lock covers only the poll, not runner.start.
      synchronized (networks) {
        param = networks.poll();
        if (param == null) break;
      }
      final NetworkRunner runner = new NetworkRunner(param);
      success = runner.start();
    }
  }
}
