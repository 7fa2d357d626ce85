/*
 * Listens to a DFP banner view and holds Adprofit, activity, container and view through weak
 * references. A failed load goes to adprofit.fallbackDfp. A successful load detaches this listener
 * from the view and promotes the view through Adprofit.promoteSecondaryBanner. Close, open and
 * leave events are ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;

class Adprofit$MyDFPListener extends AdListener
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;
  WeakReference<ViewGroup> containerRef;
  WeakReference<PublisherAdView> viewRef;

  public Adprofit$MyDFPListener(Adprofit adprofit, Activity activity, ViewGroup container, PublisherAdView view)
  {
    this.adprofitRef = new WeakReference(adprofit);
    this.activityRef = new WeakReference(activity);
    this.containerRef = new WeakReference(container);
    this.viewRef = new WeakReference(view);
  }

  public void onAdClosed()
  {
  }

  public void onAdFailedToLoad(int errorCode)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup container = this.containerRef.get();
    PublisherAdView view = this.viewRef.get();
    // Unlike the interstitial listeners, this calls the fallback directly on the callback's thread
    // instead of through runOnUiThread.
    if ((adprofit != null) && (activity != null) && (container != null) && (view != null))
      adprofit.fallbackDfp(activity, container, view);
  }

  public void onAdLeftApplication()
  {
  }

  public void onAdLoaded()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup container = this.containerRef.get();
    PublisherAdView view = this.viewRef.get();
    if ((adprofit != null) && (activity != null) && (container != null) && (view != null))
    {
      // With the listener cleared before promotion, later load or failure events from the same
      // view no longer reach this object, so a failed refresh after promotion cannot call
      // fallbackDfp.
      view.setAdListener(null);
      Adprofit.promoteSecondaryBanner(adprofit, container, view, activity);
    }
  }

  public void onAdOpened()
  {
  }
}
