/*
 * Abandons a failed Millennial Media banner once: sets millennialDisabled, removes the MMAdView
 * from its parent and calls displayAd again in that parent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.millennialmedia.android.MMAdView;

class Adprofit$22 implements Runnable {
    final Adprofit adprofit;
    private final ViewGroup val$parent;
    private final MMAdView val$mmAdView;
    private final Activity val$activity;

    Adprofit$22(Adprofit adprofit, ViewGroup viewGroup, MMAdView mMAdView, Activity activity) {
        this.adprofit = adprofit;
        this.val$parent = viewGroup;
        this.val$mmAdView = mMAdView;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        // While the flag stays set, later runs do nothing, so one failure removes the view and
        // retries only once.
        if (!this.adprofit.millennialDisabled) {
            this.adprofit.millennialDisabled = true;
            this.val$parent.removeView(this.val$mmAdView);
            this.adprofit.displayAd(this.val$activity, this.val$parent);
        }
    }
}
