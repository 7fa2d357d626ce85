package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.nordelin.ad.AdView;

/**
 * Fallback after the nordelin banner fails: removes it, destroys it, clears the slot, tries the
 * next network.
 */
class Adprofit$28 implements Runnable {
    final Adprofit adprofit;
    private final ViewGroup val$parent;
    private final AdView val$adView;
    private final Activity val$activity;

    Adprofit$28(Adprofit adprofit, ViewGroup viewGroup, AdView adView, Activity activity) {
        this.adprofit = adprofit;
        this.val$parent = viewGroup;
        this.val$adView = adView;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        // These steps run with no disabled-flag check, so every run removes and destroys the
        // captured view and calls displayAd again.
        this.val$parent.removeView(this.val$adView);
        this.val$adView.destroy();
        // The slot is cleared after destroy and before displayAd, so secondaryBanners does not
        // keep a destroyed view while the next attempt runs.
        this.adprofit.secondaryBanners.nordelinBanner = null;
        this.adprofit.displayAd(this.val$activity, this.val$parent);
    }
}
