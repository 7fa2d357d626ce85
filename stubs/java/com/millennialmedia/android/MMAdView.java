/* Stand-in for the Millennial Media SDK's banner view (outside, no part in the tree): a labelled placeholder
 * that reports each getAd() completed, or failed when a test sets it (adstandin.AdStandIn), to its listener later. */
package com.millennialmedia.android;

import android.content.Context;

import adstandin.AdStandIn;

public class MMAdView extends android.widget.FrameLayout implements MMAd {
    private RequestListener listener;

    public MMAdView(Context context) {
        super(context);
        AdStandIn.label(this, "Millennial");
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public void setApid(String apid) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void getAd() {
        final boolean fails = AdStandIn.fails(this, "load");
        AdStandIn.later(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (fails) listener.requestFailed(MMAdView.this, new MMException("no fill"));
                else listener.requestCompleted(MMAdView.this);
            }
        });
    }
}
