/*
 * Posted to the UI thread by the interstitial load-failure callback. When run, it calls displayAd
 * on the listener's Adprofit with a null container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$19$1 implements Runnable {
    final Adprofit$19 val$listener;
    private final Activity val$activity;

    Adprofit$19$1(Adprofit$19 listener, Activity activity) {
        this.val$listener = listener;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        this.val$listener.adprofit.displayAd(this.val$activity, null);
    }
}
