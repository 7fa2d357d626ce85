package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.nordelin.ad.AdView;
import com.nordelin.ad.AdListener;

import java.lang.ref.WeakReference;

/**
 * NordeLin banner callbacks; onAdReady() is success, onAdError() is failure, both only while all four references
 * are alive.
 */
class Adprofit$MyNordeLinListener
  implements AdListener
{
  WeakReference<Adprofit> adprofitRef;
  WeakReference<Activity> activityRef;
  WeakReference<ViewGroup> groupRef;
  WeakReference<AdView> viewRef;

  public Adprofit$MyNordeLinListener(Adprofit adprofit, Activity activity, ViewGroup group, AdView view)
  {
    this.adprofitRef = new WeakReference<>(adprofit);
    this.activityRef = new WeakReference<>(activity);
    this.groupRef = new WeakReference<>(group);
    this.viewRef = new WeakReference<>(view);
  }

  @Override
  public final void onAdReady()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    AdView view = this.viewRef.get();
    if ((adprofit == null) || (activity == null) || (group == null) || (view == null))
      return;
    Adprofit.promoteSecondaryBanner(adprofit, group, view, activity);
  }

  @Override
  public final void onAdError()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    AdView view = this.viewRef.get();
    if ((adprofit == null) || (activity == null) || (group == null) || (view == null))
      return;
    // Failure handling is left to Adprofit; unlike the ZalteRen and AMoAd listeners, no UI-thread
    // post is made here.
    adprofit.fallbackNordeLin(activity, group, view);
  }
}
