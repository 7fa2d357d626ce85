/*
 * Calls displayAd for the captured activity with a null container, but only when this Runnable
 * runs, not when it is constructed.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$11 implements Runnable {
    final Adprofit adprofit;
    private final Activity val$activity;

    Adprofit$11(Adprofit adprofit, Activity activity) {
        this.adprofit = adprofit;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        this.adprofit.displayAd(this.val$activity, null);
    }
}
