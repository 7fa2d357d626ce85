/*
 * Holds an Adprofit, activity, container and child through weak references. When run, it posts
 * Adprofit$MyAsteriskFailed$1 to the UI thread with strong references to all four.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class Adprofit$MyAsteriskFailed implements Runnable
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;
  WeakReference<ViewGroup> childRef;
  WeakReference<ViewGroup> containerRef;

  public Adprofit$MyAsteriskFailed(Adprofit adprofit, Activity activity, ViewGroup container, ViewGroup child)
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
    // If any of the four has been collected, the failure is ignored and no fallback happens.
    // Because the work is posted through runOnUiThread, run can be invoked from any thread.
    if ((adprofit != null) && (activity != null) && (container != null) && (child != null))
      activity.runOnUiThread(new Adprofit$MyAsteriskFailed$1(this, adprofit, container, child, activity));
  }
}
