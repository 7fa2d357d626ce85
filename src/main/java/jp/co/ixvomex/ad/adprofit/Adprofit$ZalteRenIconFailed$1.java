package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Fallback after the ZalteRen icon fails: clears icon state, removes the view, destroys any
 * pending secondary icon and tries the next network.
 */
class Adprofit$ZalteRenIconFailed$1 implements Runnable {
    final Adprofit$ZalteRenIconFailed val$icon;
    private final Adprofit val$adprofit;
    private final ViewGroup val$parent;
    private final ViewGroup val$child;
    private final Activity val$activity;

    Adprofit$ZalteRenIconFailed$1(Adprofit$ZalteRenIconFailed zalteRenIconFailed, Adprofit adprofit, ViewGroup parent,
            ViewGroup child, Activity activity) {
        this.val$icon = zalteRenIconFailed;
        this.val$adprofit = adprofit;
        this.val$parent = parent;
        this.val$child = child;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        // Skipped once the ZalteRen icon is disabled, so a late callback cannot remove a newer
        // view.
        if (!this.val$adprofit.zalteRenIconDisabled) {
            this.val$adprofit.zalteRenIconDisabled = true;
            this.val$parent.removeView(this.val$child);
            // Both the holder and its icon may be null; the icon is destroyed before the reference
            // is cleared so it is released exactly once.
            if (!(this.val$adprofit.secondaryBanners == null || this.val$adprofit.secondaryBanners.zalterenIconAd == null)) {
                this.val$adprofit.secondaryBanners.zalterenIconAd.resetIcons();
                this.val$adprofit.secondaryBanners.zalterenIconAd = null;
            }
            this.val$adprofit.displayAd(this.val$activity, this.val$parent);
        }
    }
}
