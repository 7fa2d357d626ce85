/*
 * Marks adPapri2Disabled true before calling displayAd with the captured activity and container,
 * so that call runs with the flag already set.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$16 implements Runnable {
    final Adprofit adprofit;
    private final Activity val$activity;
    private final ViewGroup val$container;

    Adprofit$16(Adprofit adprofit, Activity activity, ViewGroup viewGroup) {
        this.adprofit = adprofit;
        this.val$activity = activity;
        this.val$container = viewGroup;
    }

    @Override
    public void run() {
        this.adprofit.adPapri2Disabled = true;
        this.adprofit.displayAd(this.val$activity, this.val$container);
    }
}
