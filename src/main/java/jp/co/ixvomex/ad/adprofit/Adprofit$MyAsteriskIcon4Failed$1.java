/*
 * Runs on the UI thread as the fallback for a failed asterisk icon layout. Once per Adprofit, it
 * empties every child slot of the container, drops the stored icon ad state and asks displayAd to
 * fill the container again.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$MyAsteriskIcon4Failed$1 implements Runnable {
    final Adprofit$MyAsteriskIcon4Failed failed;
    private final Adprofit adprofit;
    private final ViewGroup container;
    private final Activity activity;
    
     Adprofit$MyAsteriskIcon4Failed$1(final Adprofit$MyAsteriskIcon4Failed failed, final Adprofit adprofit, final ViewGroup container, final Activity activity) {
        this.failed = failed;
        this.adprofit = adprofit;
        this.container = container;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (!this.adprofit.asteriskDisabled) {
            this.adprofit.asteriskDisabled = true;
            // Each direct child is cast to ViewGroup, so the container must hold only ViewGroup
            // slots; any other child type throws ClassCastException. The slots themselves stay in
            // place, and only their contents are removed.
            for (int i = 0, max = this.container.getChildCount(); i < max; ++i) {
                ((ViewGroup)this.container.getChildAt(i)).removeAllViews();
            }
            // This is the same cleanup as the single asterisk failure path: the icons are reset,
            // the icon parent is cleared, and both fields are nulled.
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
