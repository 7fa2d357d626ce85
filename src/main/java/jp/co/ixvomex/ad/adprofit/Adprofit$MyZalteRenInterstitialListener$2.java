package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

/**
 * Run on the UI thread after an ZalteRen interstitial fails, so displayAd can try another source.
 */
class Adprofit$MyZalteRenInterstitialListener$2
  implements Runnable
{
  final Adprofit$MyZalteRenInterstitialListener listener;
  private final Adprofit adprofit;
  private final Activity activity;

  Adprofit$MyZalteRenInterstitialListener$2(Adprofit$MyZalteRenInterstitialListener listener, Adprofit adprofit, Activity activity)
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
