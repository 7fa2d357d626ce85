/* Stand-in for the Google Mobile Ads SDK's banner view (outside, no part in the tree): a labelled placeholder
 * that reports loaded, or failed when a test sets it (adstandin.AdStandIn), to its listener later. */
package com.google.android.gms.ads;

import android.content.Context;

import adstandin.AdStandIn;

public class AdView extends android.widget.FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        this(context, "AdMob");
    }

    protected AdView(Context context, String label) {
        super(context);
        AdStandIn.label(this, label);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * There is no check that the size and unit id are set; the SDK throws when they are not.
     */
    public void loadAd(AdRequest request) {
        final boolean fails = AdStandIn.fails(this, "load");
        AdStandIn.later(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (fails) listener.onAdFailedToLoad(3); else listener.onAdLoaded();
            }
        });
    }

    public void resume() {
        AdStandIn.fails(this, "resume");
    }

    public void pause() {
        AdStandIn.fails(this, "pause");
    }

    public void destroy() {
        AdStandIn.fails(this, "destroy");
    }
}
