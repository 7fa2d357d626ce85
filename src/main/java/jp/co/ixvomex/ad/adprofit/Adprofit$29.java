/*
 * Sets felloDisabled on whichever thread runs this Runnable, then posts the displayAd retry to the
 * activity's UI thread through a nested Runnable.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$29 implements Runnable {
    final Adprofit adprofit;
    private final Activity val$activity;

    Adprofit$29(Adprofit adprofit, Activity activity) {
        this.adprofit = adprofit;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        this.adprofit.felloDisabled = true;
        this.val$activity.runOnUiThread(new Adprofit$29$1(this, this.val$activity));
    }
}
