/*
 * Abandons a failed DFP PublisherAdView banner a single time, then calls displayAd again in the
 * same parent so another attempt can fill it.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

class Adprofit$18 implements Runnable {
    final Adprofit adprofit;
    private final ViewGroup val$parent;
    private final PublisherAdView val$publisherView;
    private final Activity val$activity;

    Adprofit$18(Adprofit adprofit, ViewGroup viewGroup, PublisherAdView publisherAdView, Activity activity) {
        this.adprofit = adprofit;
        this.val$parent = viewGroup;
        this.val$publisherView = publisherAdView;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        // While dfpDisabled stays set, repeat runs do nothing, so the view is never destroyed
        // twice and displayAd is not re-entered.
        if (!this.adprofit.dfpDisabled) {
            this.adprofit.dfpDisabled = true;
            this.val$parent.removeView(this.val$publisherView);
            // The view is destroyed and its listener cleared, so the discarded PublisherAdView can
            // no longer report events. Nulling secondaryBanners.dfpBanner afterwards keeps the
            // holder from pointing at a destroyed view.
            this.val$publisherView.destroy();
            this.val$publisherView.setAdListener(null);
            this.adprofit.secondaryBanners.dfpBanner = null;
            this.adprofit.displayAd(this.val$activity, this.val$parent);
        }
    }
}
