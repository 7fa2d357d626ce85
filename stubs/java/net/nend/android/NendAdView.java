/* Stand-in for the nend SDK's banner view (outside, no part in the tree): a labelled placeholder that reports
 * loaded, or failed when a test sets it (adstandin.AdStandIn), to its listener later. */
package net.nend.android;

import android.content.Context;

import adstandin.AdStandIn;

public class NendAdView extends android.widget.FrameLayout {
    private NendAdListener listener;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        AdStandIn.label(this, "nend");
    }

    /** Sets the listener. */
    public void a(NendAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void d() {
        final boolean fails = AdStandIn.fails(this, "load");
        AdStandIn.later(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (fails) listener.onFailedToReceiveAd(NendAdView.this); else listener.onReceiveAd(NendAdView.this);
            }
        });
    }
}
