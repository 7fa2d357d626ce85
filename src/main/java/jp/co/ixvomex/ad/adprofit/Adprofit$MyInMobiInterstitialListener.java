/*
 * Handles the InMobi interstitial for Adprofit, which it reaches through a weak reference
 * alongside the activity. A loaded ad is shown at once only when a show was requested and nothing
 * is on screen. A failure stops and discards the ad, sets inMobiDisabled and queues a fallback on
 * the UI thread. Interaction and leave events are ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Interstitial listener that keeps the shared display state in step: inDisplay and lastShownTime
 * change on show and dismiss, and the show and close callbacks are passed on.
 */
class Adprofit$MyInMobiInterstitialListener
  implements IMInterstitialListener
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;

  public Adprofit$MyInMobiInterstitialListener(Adprofit adprofit, Activity activity)
  {
    this.adprofitRef = new WeakReference(adprofit);
    this.activityRef = new WeakReference(activity);
  }

  public void onDismissInterstitialScreen(IMInterstitial interstitial)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit != null) && (activity != null))
    {
      adprofit.interstitials.inDisplay = false;
      // Dismissal also refreshes lastShownTime, so time since the last interstitial is counted
      // from when it left the screen, not from when it appeared.
      Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
      adprofit.notifyInterstitialClose();
    }
  }

  public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit != null) && (activity != null))
    {
      // stopLoading is called only while an ad is still stored. The field is then nulled so that
      // no later show uses the failed instance.
      if (adprofit.interstitials.inmobiAd != null)
        adprofit.interstitials.inmobiAd.stopLoading();
      adprofit.interstitials.inmobiAd = null;
      adprofit.inMobiDisabled = true;
      activity.runOnUiThread(new Adprofit$MyInMobiInterstitialListener$1(this, adprofit, activity));
    }
  }

  public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params)
  {
  }

  public void onInterstitialLoaded(IMInterstitial interstitial)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    // showPending means a show was asked for before the load completed, and the inDisplay check
    // keeps a new interstitial from opening over one already on screen. If either condition fails,
    // the ad stays stored in inmobiAd.
    if ((adprofit != null) && (activity != null) && (adprofit.interstitials.showPending) && (!adprofit.interstitials.inDisplay))
    {
      adprofit.interstitials.showPending = false;
      // lastShownTime is stamped before show() instead of waiting for onShowInterstitialScreen, so
      // the time moves even if the screen event comes later.
      Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
      adprofit.interstitials.inmobiAd.show();
      // After the show, the rotation is advanced with false and displayAd is called with a null
      // container. The DFP interstitial listener makes the same two calls after a pending show.
      adprofit.rotateInterstitials(false);
      adprofit.displayAd(activity, null);
    }
  }

  public void onLeaveApplication(IMInterstitial interstitial)
  {
  }

  public void onShowInterstitialScreen(IMInterstitial interstitial)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit != null) && (activity != null))
    {
      adprofit.interstitials.inDisplay = true;
      Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
      adprofit.notifyInterstitialShow();
    }
  }
}
