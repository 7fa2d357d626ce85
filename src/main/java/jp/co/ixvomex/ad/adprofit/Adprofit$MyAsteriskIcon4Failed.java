/*
 * Holds an Adprofit, activity and container through weak references. When run with all three still
 * reachable, it posts Adprofit$MyAsteriskIcon4Failed$1 to the UI thread.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class Adprofit$MyAsteriskIcon4Failed implements Runnable
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;
  WeakReference<ViewGroup> containerRef;

  public Adprofit$MyAsteriskIcon4Failed(Adprofit adprofit, Activity activity, ViewGroup container)
  {
    this.adprofitRef = new WeakReference(adprofit);
    this.activityRef = new WeakReference(activity);
    this.containerRef = new WeakReference(container);
  }

  public void run()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup container = this.containerRef.get();
    // No child reference is kept because the UI step empties every child of the container instead
    // of removing a single one.
    if ((adprofit != null) && (activity != null) && (container != null))
      activity.runOnUiThread(new Adprofit$MyAsteriskIcon4Failed$1(this, adprofit, container, activity));
  }
}
