/*
 * Posted to the UI thread after a DFP interstitial fails to load. It calls displayAd with a null
 * container, the form that each interstitial fallback task in this package uses.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$MyDFPInterstitialListener$1 implements Runnable {
    final Adprofit$MyDFPInterstitialListener listener;
    private final Adprofit adprofit;
    private final Activity activity;
    
     Adprofit$MyDFPInterstitialListener$1(final Adprofit$MyDFPInterstitialListener listener, final Adprofit adprofit, final Activity activity) {
        this.listener = listener;
        this.adprofit = adprofit;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.adprofit.displayAd(this.activity, null);
    }
}
