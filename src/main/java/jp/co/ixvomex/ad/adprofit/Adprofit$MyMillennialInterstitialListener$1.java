/*
 * Posted to the UI thread for the Millennial interstitial listener's fallback. It only calls
 * displayAd on the stored Adprofit with the stored activity and a null container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$MyMillennialInterstitialListener$1 implements Runnable {
    final Adprofit$MyMillennialInterstitialListener listener;
    private final Adprofit adprofit;
    private final Activity activity;
    
     Adprofit$MyMillennialInterstitialListener$1(final Adprofit$MyMillennialInterstitialListener listener, final Adprofit adprofit, final Activity activity) {
        this.listener = listener;
        this.adprofit = adprofit;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.adprofit.displayAd(this.activity, null);
    }
}
