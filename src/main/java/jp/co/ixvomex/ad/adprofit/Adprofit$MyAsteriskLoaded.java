/*
 * Handles a loaded asterisk ad. It holds the Adprofit, activity, container and child through weak
 * references and, when all four are still reachable, passes them to
 * Adprofit.promoteSecondaryBanner.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class Adprofit$MyAsteriskLoaded implements Runnable
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;
  WeakReference<ViewGroup> childRef;
  WeakReference<ViewGroup> containerRef;

  public Adprofit$MyAsteriskLoaded(Adprofit adprofit, Activity activity, ViewGroup container, ViewGroup child)
  {
    this.adprofitRef = new WeakReference(adprofit);
    this.activityRef = new WeakReference(activity);
    this.containerRef = new WeakReference(container);
    this.childRef = new WeakReference(child);
  }

  public void run()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup container = this.containerRef.get();
    ViewGroup child = this.childRef.get();
    // Unlike the failure runnables, this calls promoteSecondaryBanner directly without
    // runOnUiThread, so the thread that calls run is the thread the promotion runs on.
    if ((adprofit != null) && (activity != null) && (container != null) && (child != null))
      Adprofit.promoteSecondaryBanner(adprofit, container, child, activity);
  }
}
