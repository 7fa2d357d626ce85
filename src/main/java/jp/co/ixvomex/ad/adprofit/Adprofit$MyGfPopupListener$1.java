/*
 * Posted to the UI thread after a GameFeat popup reports a view error. It asks Adprofit to display
 * an ad again and passes null as the container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$MyGfPopupListener$1 implements Runnable {
    final Adprofit$MyGfPopupListener listener;
    private final Adprofit adprofit;
    private final Activity activity;
    
     Adprofit$MyGfPopupListener$1(final Adprofit$MyGfPopupListener listener, final Adprofit adprofit, final Activity activity) {
        this.listener = listener;
        this.adprofit = adprofit;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.adprofit.displayAd(this.activity, null);
    }
}
