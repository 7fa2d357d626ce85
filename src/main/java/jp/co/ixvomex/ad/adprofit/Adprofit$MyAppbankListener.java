/*
 * Listens to a nend banner and holds its Adprofit, activity, parent group and view only through
 * weak references, so the listener keeps none of them alive. A failed load triggers a single
 * fallback through a UI-thread task. A received ad hands the view to
 * Adprofit.promoteSecondaryBanner. Click and dismiss events are ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

class Adprofit$MyAppbankListener implements NendAdListener
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;
  WeakReference<ViewGroup> groupRef;
  WeakReference<NendAdView> viewRef;

  public Adprofit$MyAppbankListener(Adprofit adprofit, Activity activity, ViewGroup group, NendAdView view)
  {
    this.adprofitRef = new WeakReference(adprofit);
    this.activityRef = new WeakReference(activity);
    this.groupRef = new WeakReference(group);
    this.viewRef = new WeakReference(view);
  }

  public void onClick(NendAdView adView)
  {
  }

  public void onDismissScreen(NendAdView adView)
  {
  }

  public void onFailedToReceiveAd(NendAdView adView)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    NendAdView view = this.viewRef.get();
    // Every reference must still resolve, or the event is dropped. appBankDisabled is tested and
    // then set before the task is posted, so only the first failure for a given Adprofit causes a
    // fallback, and later failures do nothing.
    if ((adprofit != null) && (activity != null) && (group != null) && (view != null) && (!adprofit.appBankDisabled))
    {
      adprofit.appBankDisabled = true;
      // Removing the view and calling displayAd change the view tree, so they run through
      // runOnUiThread instead of on the callback's thread.
      activity.runOnUiThread(new Adprofit$MyAppbankListener$1(this, group, view, adprofit, activity));
    }
  }

  public void onReceiveAd(NendAdView adView)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    NendAdView view = this.viewRef.get();
    if ((adprofit != null) && (activity != null) && (group != null) && (view != null))
      Adprofit.promoteSecondaryBanner(adprofit, group, view, activity);
  }
}
