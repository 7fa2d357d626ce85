/*
 * Tracks a DFP publisher interstitial for Adprofit. Opening the ad sets interstitials.inDisplay
 * and closing it clears the flag, and both events stamp the shared lastShownTime. A failed load
 * drops the ad, sets dfpDisabled and falls back on the UI thread. A load that finishes while a
 * show is pending is shown at once.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;

class Adprofit$MyDFPInterstitialListener extends AdListener
{
  WeakReference<Activity> activityRef;
  WeakReference<Adprofit> adprofitRef;

  public void onAdClosed()
  {
    Adprofit adprofit = this.adprofitRef.get();
    if (adprofit != null)
    {
      adprofit.interstitials.inDisplay = false;
      // lastShownTime is static, so every Adprofit instance shares one time stamp.
      Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
    }
  }

  public void onAdFailedToLoad(int errorCode)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit != null) && (activity != null))
    {
      // The ad field and the disabled flag are updated before the task is posted, so both are
      // already set when displayAd later runs on the UI thread.
      adprofit.interstitials.publisherAd = null;
      adprofit.dfpDisabled = true;
      activity.runOnUiThread(new Adprofit$MyDFPInterstitialListener$1(this, adprofit, activity));
    }
  }

  public void onAdLeftApplication()
  {
  }

  public void onAdLoaded()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    // The ad is shown only when a show was requested before the load finished and no interstitial
    // is on screen; otherwise it stays loaded in publisherAd. showPending is cleared first so one
    // request produces one show.
    if ((adprofit != null) && (activity != null) && (adprofit.interstitials.showPending) && (!adprofit.interstitials.inDisplay))
    {
      adprofit.interstitials.showPending = false;
      // The timestamp is set before show() as well as in onAdOpened, so it moves even before the
      // open event arrives.
      Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
      adprofit.interstitials.publisherAd.show();
      adprofit.rotateInterstitials(false);
      adprofit.displayAd(activity, null);
    }
  }

  public void onAdOpened()
  {
    Adprofit adprofit = this.adprofitRef.get();
    if (adprofit != null)
    {
      adprofit.interstitials.inDisplay = true;
      Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
    }
  }
}
