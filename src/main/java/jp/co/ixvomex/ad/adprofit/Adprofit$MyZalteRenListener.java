/*
 * ZalteRen banner callbacks: onReceiveAd promotes the view through promoteSecondaryBanner, and
 * onFailedToReceiveAd posts MyZalteRenListener$1 to the UI thread. Unless zalteRenDisabled is
 * already set, that runnable disables ZalteRen, removes the view and calls displayAd on the same
 * container. Touches are ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import jp.zalteren.android.AdRequest;
import jp.zalteren.android.ZalterenListener;
import jp.zalteren.android.ZalterenView;

/**
 * ZalteRen banner callbacks tied to one container and view; all four must still be alive for any
 * work.
 */
class Adprofit$MyZalteRenListener
  implements ZalterenListener
{
  WeakReference<Adprofit> adprofitRef;
  WeakReference<Activity> activityRef;
  WeakReference<ViewGroup> groupRef;
  WeakReference<ZalterenView> viewRef;

  public Adprofit$MyZalteRenListener(Adprofit adprofit, Activity activity, ViewGroup group, ZalterenView view)
  {
    this.adprofitRef = new WeakReference<>(adprofit);
    this.activityRef = new WeakReference<>(activity);
    this.groupRef = new WeakReference<>(group);
    this.viewRef = new WeakReference<>(view);
  }

  @Override
  public void onTouchAd(AdRequest ad)
  {
  }

  @Override
  public void onReceiveAd(AdRequest ad)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    ZalterenView view = this.viewRef.get();
    if ((adprofit == null) || (activity == null) || (group == null) || (view == null))
      return;
    // The listener is not detached, so every later onReceiveAd for this view promotes again,
    // unlike the AdMob listeners, which clear theirs first.
    Adprofit.promoteSecondaryBanner(adprofit, group, view, activity);
  }

  @Override
  public void onFailedToReceiveAd(AdRequest ad)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    ZalterenView view = this.viewRef.get();
    if ((adprofit == null) || (activity == null) || (group == null) || (view == null))
      return;
    // The disabled check happens in the runnable on the UI thread rather than here, so several
    // failures may each post one, but only the first performs the fallback.
    activity.runOnUiThread(new Adprofit$MyZalteRenListener$1(this, adprofit, group, view, activity));
  }
}
