/*
 * Posted to the UI thread by InterstitialAsteriskFailed once asteriskDisabled is set, so displayAd
 * runs again with a null container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$InterstitialAsteriskFailed$1
  implements Runnable
{
  final Adprofit$InterstitialAsteriskFailed failedTask;
  private final Adprofit adprofit;
  private final Activity activity;

  Adprofit$InterstitialAsteriskFailed$1(Adprofit$InterstitialAsteriskFailed failedTask, Adprofit adprofit, Activity activity)
  {
    this.failedTask = failedTask;
    this.adprofit = adprofit;
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.adprofit.displayAd(this.activity, null);
  }
}
