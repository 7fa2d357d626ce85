/*
 * AdMob banner callbacks for one view in one container. On load, the listener detaches itself and
 * hands the view to Adprofit.promoteSecondaryBanner. On failure, it passes the same objects to
 * fallbackAdMob. All four references are weak, and if any one has been collected the callback does
 * nothing.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

class Adprofit$MyAdMobListener extends AdListener
{
  WeakReference<Adprofit> adprofitRef;
  WeakReference<Activity> activityRef;
  WeakReference<ViewGroup> groupRef;
  WeakReference<AdView> viewRef;

  public Adprofit$MyAdMobListener(Adprofit adprofit, Activity activity, ViewGroup group, AdView view)
  {
    this.adprofitRef = new WeakReference<>(adprofit);
    this.activityRef = new WeakReference<>(activity);
    this.groupRef = new WeakReference<>(group);
    this.viewRef = new WeakReference<>(view);
  }

  @Override
  public void onAdLoaded()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    AdView view = this.viewRef.get();
    if ((adprofit == null) || (activity == null) || (group == null) || (view == null))
      return;
    // Detached before promotion, so later loads of this view no longer reach this listener and do
    // not promote it again.
    view.setAdListener(null);
    Adprofit.promoteSecondaryBanner(adprofit, group, view, activity);
  }

  @Override
  public void onAdClosed()
  {
  }

  @Override
  public void onAdFailedToLoad(int errorCode)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    AdView view = this.viewRef.get();
    if ((adprofit == null) || (activity == null) || (group == null) || (view == null))
      return;
    // Unlike the mediation listener, there is no UI-thread post here: fallbackAdMob runs on the
    // callback's thread, and this listener stays attached.
    adprofit.fallbackAdMob(activity, group, view);
  }

  @Override
  public void onAdLeftApplication()
  {
  }

  @Override
  public void onAdOpened()
  {
  }
}
