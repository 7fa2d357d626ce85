/*
 * Promotes the newly loaded secondary banner set to primary: clears the old ads, brings the new
 * child to the front, swaps the banner holders and resets the disabled flags.
 */
package jp.co.ixvomex.ad.adprofit;

import android.view.ViewGroup;

class Adprofit$3 implements Runnable {
    final Adprofit adprofit;
    private final ViewGroup val$parent;
    private final ViewGroup val$child;

    Adprofit$3(Adprofit adprofit, ViewGroup parent, ViewGroup child) {
        this.adprofit = adprofit;
        this.val$parent = parent;
        this.val$child = child;
    }

    @Override
    public void run() {
        // With exactly one child, only the new view is present and clearAds is skipped. Otherwise
        // clearAds receives the old primary banners together with the child.
        if (this.val$parent.getChildCount() != 1) {
            Adprofit.clearAds(this.val$parent, this.adprofit.primaryBanners, this.val$child);
        }
        this.val$parent.bringChildToFront(this.val$child);
        // The order matters: primaryBanners must take the old secondary holder before
        // secondaryBanners is replaced with an empty one.
        this.adprofit.primaryBanners = this.adprofit.secondaryBanners;
        this.adprofit.secondaryBanners = new Adprofit$BannerAds();
        this.adprofit.resetDisabled();
    }
}
