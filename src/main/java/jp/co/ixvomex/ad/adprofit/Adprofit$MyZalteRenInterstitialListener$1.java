package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

/**
 * Run on the UI thread after an ZalteRen interstitial loads, to continue with displayAd.
 */
class Adprofit$MyZalteRenInterstitialListener$1
  implements Runnable
{
  final Adprofit$MyZalteRenInterstitialListener listener;
  private final Adprofit adprofit;
  private final Activity activity;

  Adprofit$MyZalteRenInterstitialListener$1(Adprofit$MyZalteRenInterstitialListener listener, Adprofit adprofit, Activity activity)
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
