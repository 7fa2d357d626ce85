/*
 * Runs on the UI thread after the Runnable that sets felloDisabled, and calls displayAd through
 * that Runnable's Adprofit with a null container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$29$1 implements Runnable {
    final Adprofit$29 val$listener;
    private final Activity val$activity;

    Adprofit$29$1(Adprofit$29 listener, Activity activity) {
        this.val$listener = listener;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        this.val$listener.adprofit.displayAd(this.val$activity, null);
    }
}
