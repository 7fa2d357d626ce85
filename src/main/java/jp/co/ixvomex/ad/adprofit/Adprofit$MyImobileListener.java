/*
 * Listens to an i-mobile banner shown in an Adprofit$MyImobileView and holds Adprofit, activity,
 * container and view through weak references. When the ad is shown, the view is promoted through
 * Adprofit.promoteSecondaryBanner. On failure, Adprofit.fallbackImobile takes over. Click, close
 * and ready events are ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

class Adprofit$MyImobileListener extends ImobileSdkAdListener
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;
  WeakReference<ViewGroup> containerRef;
  WeakReference<Adprofit$MyImobileView> viewRef;

  public Adprofit$MyImobileListener(Adprofit adprofit, Activity activity, ViewGroup container, Adprofit$MyImobileView view)
  {
    this.adprofitRef = new WeakReference(adprofit);
    this.activityRef = new WeakReference(activity);
    this.containerRef = new WeakReference(container);
    this.viewRef = new WeakReference(view);
  }

  public void onAdCliclkCompleted()
  {
  }

  public void onAdCloseCompleted()
  {
  }

  public void onAdReadyCompleted()
  {
  }

  /**
   * Promotion waits for the show event, not the ready event. This differs from the DFP and InMobi
   * banner listeners, which promote on load.
   */
  public void onAdShowCompleted()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup container = this.containerRef.get();
    Adprofit$MyImobileView view = this.viewRef.get();
    // A collected activity, container or view means the show event is ignored and the view is not
    // promoted.
    if ((adprofit != null) && (activity != null) && (container != null) && (view != null))
      Adprofit.promoteSecondaryBanner(adprofit, container, view, activity);
  }

  public void onFailed(FailNotificationReason reason)
  {
    String str = "createImobile onFailed error=" + reason;
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup container = this.containerRef.get();
    Adprofit$MyImobileView view = this.viewRef.get();
    // The fallback is called directly on the callback's thread. Unlike the DFP and InMobi banner
    // paths, this listener never detaches itself from the view.
    if ((adprofit != null) && (activity != null) && (container != null) && (view != null))
      Adprofit.fallbackImobile(adprofit, activity, container, view);
  }
}
