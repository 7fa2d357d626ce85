/* Stand-in for the Google Mobile Ads SDK's DFP banner view (outside, no part in the tree): a labelled placeholder
 * that reports loaded, or failed when a test sets it (adstandin.AdStandIn), to its listener later. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import adstandin.AdStandIn;

public class PublisherAdView extends android.widget.FrameLayout {
    private AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
        AdStandIn.label(this, "DFP");
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSizes(AdSize... sizes) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        final boolean fails = AdStandIn.fails(this, "load");
        AdStandIn.later(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (fails) listener.onAdFailedToLoad(3); else listener.onAdLoaded();
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        AdStandIn.fails(this, "destroy");
    }
}
