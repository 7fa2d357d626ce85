/*
 * AMoAd banner callbacks for one view and container, held weakly so each callback does nothing
 * once any of the four is collected. A shown ad promotes the view through promoteSecondaryBanner.
 * Failures go through notifyFailure, which sets amoAdDisabled once and posts MyAmoAdListener$1 to
 * remove the view and rerun displayAd.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.amoad.AMoAdView;
import com.amoad.AMoAdListener;

import java.lang.ref.WeakReference;

/**
 * AMoAd banner callbacks; onAdFailed() and onNoAd() both count as failure, onAdShown() as success.
 */
class Adprofit$MyAmoAdListener
  implements AMoAdListener
{
  WeakReference<Adprofit> adprofitRef;
  WeakReference<Activity> activityRef;
  WeakReference<ViewGroup> groupRef;
  WeakReference<AMoAdView> viewRef;

  public Adprofit$MyAmoAdListener(Adprofit adprofit, Activity activity, ViewGroup group, AMoAdView view)
  {
    this.adprofitRef = new WeakReference<>(adprofit);
    this.activityRef = new WeakReference<>(activity);
    this.groupRef = new WeakReference<>(group);
    this.viewRef = new WeakReference<>(view);
  }

  @Override
  public final void onAdFailed()
  {
    notifyFailure();
  }

  @Override
  public final void onAdShown()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    AMoAdView view = this.viewRef.get();
    if ((adprofit == null) || (activity == null) || (group == null) || (view == null))
      return;
    // The listener is not detached, so any later onAdShown call promotes the view again.
    Adprofit.promoteSecondaryBanner(adprofit, group, view, activity);
  }

  @Override
  public final void onNoAd()
  {
    notifyFailure();
  }

  private void notifyFailure()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    AMoAdView view = this.viewRef.get();
    if ((adprofit == null) || (activity == null) || (group == null) || (view == null))
      return;
    // Guards against a second post, for example when onAdFailed and onNoAd both fire. Unlike the
    // AdMob mediation fallback, the check is made here before posting, not inside the runnable.
    if (adprofit.amoAdDisabled)
      return;
    adprofit.amoAdDisabled = true;
    activity.runOnUiThread(new Adprofit$MyAmoAdListener$1(this, group, view, adprofit, activity));
  }
}
