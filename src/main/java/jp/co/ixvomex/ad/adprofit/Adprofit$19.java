/*
 * Keeps the shared interstitial state in step with a DFP interstitial's events. A load shows the
 * ad if a show is pending, a failure disables DFP and retries display, and open and close toggle
 * inDisplay. Each show, open and close records the current time in the static lastShownTime.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

class Adprofit$19 extends AdListener {
    final Adprofit adprofit;
    private final Activity val$activity;

    Adprofit$19(Adprofit adprofit, Activity activity) {
        this.adprofit = adprofit;
        this.val$activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // Shows the ad only when a show was requested and no interstitial is on screen.
        // showPending is cleared first, so a second load callback cannot show the same ad again.
        if (this.adprofit.interstitials.showPending && !this.adprofit.interstitials.inDisplay) {
            this.adprofit.interstitials.showPending = false;
            Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
            this.adprofit.interstitials.publisherAd.show();
            // After the show starts, the interstitials are rotated with false and displayAd runs
            // with a null container.
            this.adprofit.rotateInterstitials(false);
            this.adprofit.displayAd(this.val$activity, null);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The interstitial reference is dropped and DFP disabled before the retry is posted to the
        // UI thread, so the retry sees both changes.
        this.adprofit.interstitials.publisherAd = null;
        this.adprofit.dfpDisabled = true;
        this.val$activity.runOnUiThread(new Adprofit$19$1(this, this.val$activity));
    }

    @Override
    public void onAdOpened() {
        this.adprofit.interstitials.inDisplay = true;
        Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
    }

    @Override
    public void onAdClosed() {
        this.adprofit.interstitials.inDisplay = false;
        Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
    }

    @Override
    public void onAdLeftApplication() {
    }
}
