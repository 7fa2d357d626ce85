package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * Interstitial listener. inDisplay and the shared lastShownTime follow show and close events, and
 * the show and close callbacks are passed on.
 */
class Adprofit$MyImobileInterstitialListener extends ImobileSdkAdListener
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;

  public Adprofit$MyImobileInterstitialListener(Adprofit adprofit, Activity activity)
  {
    this.adprofitRef = new WeakReference(adprofit);
    this.activityRef = new WeakReference(activity);
  }

  /**
   * A click ends the display the same way a close does, so a clicked ad that never closes does not
   * leave inDisplay true. A close after the click then passes nothing on.
   */
  public void onAdCliclkCompleted()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit != null) && (activity != null))
    {
      adprofit.interstitials.inDisplay = false;
      Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
      adprofit.notifyInterstitialClose();
    }
  }

  public void onAdCloseCompleted()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit != null) && (activity != null) && (adprofit.interstitials.inDisplay))
    {
      adprofit.interstitials.inDisplay = false;
      Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
      adprofit.notifyInterstitialClose();
    }
  }

  public void onAdReadyCompleted()
  {
  }

  public void onAdShowCompleted()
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

  /**
   * The slot is cleared before the retry is posted, so the retry cannot reuse the failed slot.
   */
  public void onFailed(FailNotificationReason reason)
  {
    // The message is built but never used.
    String str = "createInterstitialImobile onFailed error=" + reason;
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit != null) && (activity != null))
    {
      adprofit.interstitials.imobileSlot = null;
      adprofit.imobileDisabled = true;
      activity.runOnUiThread(new Adprofit$MyImobileInterstitialListener$1(this, adprofit, activity));
    }
  }
}
