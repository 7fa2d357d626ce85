/*
 * Handles a failed asterisk icon interstitial. Weak references let a late callback return quietly
 * once Adprofit or the Activity is gone; otherwise it resets and drops the pending icon ad, sets
 * asteriskDisabled and posts displayAd to the UI thread.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.lang.ref.WeakReference;

class Adprofit$InterstitialAsteriskFailed
  implements Runnable
{
  WeakReference<Adprofit> adprofitRef;
  WeakReference<Activity> activityRef;

  public Adprofit$InterstitialAsteriskFailed(Adprofit adprofit, Activity activity)
  {
    this.adprofitRef = new WeakReference<>(adprofit);
    this.activityRef = new WeakReference<>(activity);
  }

  @Override
  public void run()
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    if ((adprofit == null) || (activity == null))
      return;
    // Assumes pendingIconAd is still set; a second run after it was nulled would throw.
    adprofit.interstitials.pendingIconAd.resetIcons();
    adprofit.interstitials.pendingIconAd = null;
    // Set before the post, so the flag is already true when the posted displayAd runs.
    adprofit.asteriskDisabled = true;
    activity.runOnUiThread(new Adprofit$InterstitialAsteriskFailed$1(this, adprofit, activity));
  }
}
