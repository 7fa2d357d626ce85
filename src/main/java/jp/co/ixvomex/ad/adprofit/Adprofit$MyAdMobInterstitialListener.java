/*
 * AdMob interstitial callbacks that keep the shared InterstitialAds state in step. Open and close
 * toggle inDisplay and stamp lastShownTime. A load shows the ad only if a show was requested and
 * none is on screen. A failure clears the slot, disables AdMob and reruns displayAd on the UI
 * thread. Every callback returns without effect once Adprofit, or for load and failure the
 * Activity, has been collected.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;

class Adprofit$MyAdMobInterstitialListener extends AdListener
{
  WeakReference<Adprofit> adprofitRef;
  WeakReference<Activity> activityRef;

  public Adprofit$MyAdMobInterstitialListener(Adprofit adprofit, Activity activity)
  {
    this.adprofitRef = new WeakReference<>(adprofit);
    this.activityRef = new WeakReference<>(activity);
  }

  @Override
  public void onAdLoaded()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit == null) || (activity == null))
      return;
    // A load with no pending request, or one that arrives during another display, leaves the ad in
    // admobAd for a later show.
    if ((!adprofit.interstitials.showPending) || (adprofit.interstitials.inDisplay))
      return;
    // Cleared before show, so a later onAdLoaded returns at the check above instead of showing
    // again.
    adprofit.interstitials.showPending = false;
    Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
    adprofit.interstitials.admobAd.show();
    adprofit.rotateInterstitials(false);
    adprofit.displayAd(activity, null);
  }

  @Override
  public void onAdClosed()
  {
    Adprofit adprofit = this.adprofitRef.get();
    if (adprofit == null)
      return;
    adprofit.interstitials.inDisplay = false;
    Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
  }

  @Override
  public void onAdOpened()
  {
    Adprofit adprofit = this.adprofitRef.get();
    if (adprofit == null)
      return;
    adprofit.interstitials.inDisplay = true;
    Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
  }

  @Override
  public void onAdFailedToLoad(int errorCode)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit == null) || (activity == null))
      return;
    adprofit.interstitials.admobAd = null;
    adprofit.admobDisabled = true;
    // displayAd is posted rather than called directly, so it runs on the UI thread.
    activity.runOnUiThread(new Adprofit$MyAdMobInterstitialListener$1(this, adprofit, activity));
  }

  @Override
  public void onAdLeftApplication()
  {
  }
}
