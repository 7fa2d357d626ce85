/*
 * Abandons a failed InMobi banner once. It sets inMobiDisabled, detaches the banner, stops its
 * loading, drops its listener, clears the secondary inmobiBanner slot and calls displayAd again
 * with the same parent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.inmobi.monetization.IMBanner;

class Adprofit$13 implements Runnable {
    final Adprofit adprofit;
    private final ViewGroup val$parent;
    private final IMBanner val$banner;
    private final Activity val$activity;

    Adprofit$13(Adprofit adprofit, ViewGroup parent, IMBanner banner, Activity activity) {
        this.adprofit = adprofit;
        this.val$parent = parent;
        this.val$banner = banner;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        if (!this.adprofit.inMobiDisabled) {
            this.adprofit.inMobiDisabled = true;
            this.val$parent.removeView(this.val$banner);
            // Once loading is stopped and the listener is set to null, any later callback from
            // this discarded banner has no listener to reach.
            this.val$banner.stopLoading();
            this.val$banner.setIMBannerListener(null);
            this.adprofit.secondaryBanners.inmobiBanner = null;
            this.adprofit.displayAd(this.val$activity, this.val$parent);
        }
    }
}
