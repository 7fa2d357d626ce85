/* Stand-in for the Google Mobile Ads SDK's DFP interstitial (outside, no part in the tree): loads, or fails when
 * a test sets it (adstandin.AdStandIn), later; show() reports opened and then closed. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import adstandin.AdStandIn;

public class PublisherInterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        final boolean fails = AdStandIn.fails(this, "load");
        AdStandIn.later(new Runnable() {
            public void run() {
                loaded = !fails;
                if (listener == null) return;
                if (fails) listener.onAdFailedToLoad(3); else listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        AdStandIn.fails(this, "show");
        loaded = false;
        AdStandIn.later(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdOpened();
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
