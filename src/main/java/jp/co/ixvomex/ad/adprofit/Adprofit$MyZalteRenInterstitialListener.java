package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.zalteren.android.AdRequest;
import jp.zalteren.android.ZalterenInterstitialListener;

/**
 * ZalteRen interstitial callbacks; weak references, so every callback returns quietly once the
 * Adprofit or Activity is gone.
 */
class Adprofit$MyZalteRenInterstitialListener
  implements ZalterenInterstitialListener
{
  WeakReference<Adprofit> adprofitRef;
  WeakReference<Activity> activityRef;

  public Adprofit$MyZalteRenInterstitialListener(Adprofit adprofit, Activity activity)
  {
    this.adprofitRef = new WeakReference<>(adprofit);
    this.activityRef = new WeakReference<>(activity);
  }

  @Override
  public void onTouchAd(AdRequest ad)
  {
  }

  @Override
  public void onReceiveAd(AdRequest ad)
  {
    // The ad has loaded; it waits in its slot for a show. Whoever shows it (displayAd or
    // showInterstitial) also moves it to the cache and starts the next load.
  }

  @Override
  public void onFailedToReceiveAd(AdRequest ad)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit == null) || (activity == null))
      return;
    // Clears the slot before moving on, so the failed ad is not reused.
    adprofit.interstitials.zalterenAd = null;
    adprofit.zalteRenDisabled = true;
    // Only when a show was requested, so the next source may show at once.
    if (adprofit.interstitials.showPending)
    {
      // Backdate the last show time so the reload interval counts as elapsed.
      Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis() - adprofit.interstitials.reloadIntervalMs - 1L;
    }
    activity.runOnUiThread(new Adprofit$MyZalteRenInterstitialListener$2(this, adprofit, activity));
  }

  @Override
  public void onDismissScreen(AdRequest ad)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit == null) || (activity == null))
      return;
    adprofit.interstitials.inDisplay = false;
    // Closing restarts the reload interval from now.
    Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
  }

  @Override
  public void onPresentScreen(AdRequest ad)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit == null) || (activity == null))
      return;
    adprofit.interstitials.inDisplay = true;
    Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
  }
}
