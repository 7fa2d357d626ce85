/* Stand-in for the Millennial Media SDK's interstitial (outside, no part in the tree): fetches, or fails when a
 * test sets it (adstandin.AdStandIn), later; display() reports the overlay launched. */
package com.millennialmedia.android;

import android.app.Activity;

import adstandin.AdStandIn;

public class MMInterstitial implements MMAd {
    private RequestListener listener;
    private boolean available;

    public MMInterstitial(Activity activity) {
    }

    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void fetch(MMRequest request) {
        final boolean fails = AdStandIn.fails(this, "load");
        AdStandIn.later(new Runnable() {
            public void run() {
                available = !fails;
                if (listener == null) return;
                if (fails) listener.requestFailed(MMInterstitial.this, new MMException("no fill"));
                else listener.requestCompleted(MMInterstitial.this);
            }
        });
    }

    public boolean isAdAvailable() {
        return available;
    }

    public boolean display() {
        AdStandIn.fails(this, "show");
        available = false;
        AdStandIn.later(new Runnable() {
            public void run() {
                if (listener != null) listener.MMAdOverlayLaunched(MMInterstitial.this);
            }
        });
        return true;
    }
}
