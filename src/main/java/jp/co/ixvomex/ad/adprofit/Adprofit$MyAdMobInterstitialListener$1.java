/*
 * Posted to the UI thread by onAdFailedToLoad after admobAd is nulled and admobDisabled is set, so
 * displayAd runs again with a null container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$MyAdMobInterstitialListener$1
  implements Runnable
{
  final Adprofit$MyAdMobInterstitialListener listener;
  private final Adprofit adprofit;
  private final Activity activity;

  Adprofit$MyAdMobInterstitialListener$1(Adprofit$MyAdMobInterstitialListener listener, Adprofit adprofit, Activity activity)
  {
    this.listener = listener;
    this.adprofit = adprofit;
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.adprofit.displayAd(this.activity, null);
  }
}
