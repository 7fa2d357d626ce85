/*
 * Abandons a failed AdMob AdView once: sets admobDisabled, detaches and destroys the view, drops
 * its listener, clears the secondary admobBanner slot and calls displayAd again in the same
 * parent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

class Adprofit$4 implements Runnable {
    final Adprofit adprofit;
    private final ViewGroup val$parent;
    private final AdView val$adView;
    private final Activity val$activity;

    Adprofit$4(Adprofit adprofit, ViewGroup viewGroup, AdView adView, Activity activity) {
        this.adprofit = adprofit;
        this.val$parent = viewGroup;
        this.val$adView = adView;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        // While the flag stays set, repeat runs do nothing, so the view is not destroyed twice and
        // displayAd is not called again.
        if (!this.adprofit.admobDisabled) {
            this.adprofit.admobDisabled = true;
            this.val$parent.removeView(this.val$adView);
            this.val$adView.destroy();
            this.val$adView.setAdListener(null);
            this.adprofit.secondaryBanners.admobBanner = null;
            this.adprofit.displayAd(this.val$activity, this.val$parent);
        }
    }
}
