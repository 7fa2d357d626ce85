/*
 * Queued to the UI thread after an InMobi interstitial fails, once inmobiAd has been stopped and
 * cleared and inMobiDisabled is set. It asks displayAd for a new ad without a container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$MyInMobiInterstitialListener$1 implements Runnable {
    final Adprofit$MyInMobiInterstitialListener listener;
    private final Adprofit adprofit;
    private final Activity activity;
    
     Adprofit$MyInMobiInterstitialListener$1(final Adprofit$MyInMobiInterstitialListener listener, final Adprofit adprofit, final Activity activity) {
        this.listener = listener;
        this.adprofit = adprofit;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.adprofit.displayAd(this.activity, null);
    }
}
