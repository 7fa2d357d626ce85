/*
 * Abandons the child view once: it marks the imobile network disabled, detaches the child from the
 * parent, clears the stored spot id and calls displayAd again on the same parent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$10 implements Runnable {
    final Adprofit adprofit;
    private final ViewGroup val$parent;
    private final ViewGroup val$child;
    private final Activity val$activity;

    Adprofit$10(Adprofit adprofit, ViewGroup parent, ViewGroup child, Activity activity) {
        this.adprofit = adprofit;
        this.val$parent = parent;
        this.val$child = child;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        // While the flag stays set, later runs do nothing, so a repeated failure cannot remove
        // views or retry twice.
        if (!this.adprofit.imobileDisabled) {
            this.adprofit.imobileDisabled = true;
            this.val$parent.removeView(this.val$child);
            this.adprofit.secondaryBanners.imobileSpotId = null;
            this.adprofit.displayAd(this.val$activity, this.val$parent);
        }
    }
}
