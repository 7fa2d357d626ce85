/*
 * Runs once per Adprofit on the UI thread to drop a failed asterisk ad and fall back to another ad
 * in the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$MyAsteriskFailed$1 implements Runnable {
    final Adprofit$MyAsteriskFailed failed;
    private final Adprofit adprofit;
    private final ViewGroup container;
    private final ViewGroup child;
    private final Activity activity;
    
     Adprofit$MyAsteriskFailed$1(final Adprofit$MyAsteriskFailed failed, final Adprofit adprofit, final ViewGroup container, final ViewGroup child, final Activity activity) {
        this.failed = failed;
        this.adprofit = adprofit;
        this.container = container;
        this.child = child;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // asteriskDisabled is tested and set here, on the UI thread. If several failure tasks were
        // queued, only the first removes the child and calls displayAd, and the rest do nothing.
        if (!this.adprofit.asteriskDisabled) {
            this.adprofit.asteriskDisabled = true;
            this.container.removeView(this.child);
            // The icon ad state in secondaryBanners is optional. When it is present, the icons are
            // reset, the icon parent is cleared through clearIconAds, and both fields are nulled
            // so the removed views are no longer referenced.
            if (this.adprofit.secondaryBanners != null && this.adprofit.secondaryBanners.asteriskIconAd != null) {
                this.adprofit.secondaryBanners.asteriskIconAd.resetIcons();
                Adprofit.clearIconAds(this.adprofit.secondaryBanners.asteriskIconParent);
                this.adprofit.secondaryBanners.asteriskIconAd = null;
                this.adprofit.secondaryBanners.asteriskIconParent = null;
            }
            this.adprofit.displayAd(this.activity, this.container);
        }
    }
}
