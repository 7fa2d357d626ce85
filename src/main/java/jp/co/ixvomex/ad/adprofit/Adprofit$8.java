/*
 * Removes the failed nend banner from its parent and calls displayAd again with that parent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import net.nend.android.NendAdView;

class Adprofit$8 implements Runnable {
    final Adprofit adprofit;
    private final ViewGroup val$parent;
    private final NendAdView val$nendView;
    private final Activity val$activity;

    Adprofit$8(Adprofit adprofit, ViewGroup viewGroup, NendAdView nendAdView, Activity activity) {
        this.adprofit = adprofit;
        this.val$parent = viewGroup;
        this.val$nendView = nendAdView;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        // There is no disabled-flag check here, so every run removes the view and calls displayAd
        // once more, and no banner slot is cleared.
        this.val$parent.removeView(this.val$nendView);
        this.adprofit.displayAd(this.val$activity, this.val$parent);
    }
}
