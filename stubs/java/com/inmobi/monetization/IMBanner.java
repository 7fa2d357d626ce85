/* Stand-in for the InMobi SDK's banner view (outside, no part in the tree): a labelled placeholder that reports
 * loaded, or failed when a test sets it (adstandin.AdStandIn), to its listener later. */
package com.inmobi.monetization;

import android.app.Activity;

import adstandin.AdStandIn;

public class IMBanner extends android.widget.FrameLayout {
    private IMBannerListener listener;

    public IMBanner(Activity activity, String siteId, int sizeCode) {
        super(activity);
        AdStandIn.label(this, "InMobi");
    }

    public void setIMBannerListener(IMBannerListener listener) {
        this.listener = listener;
    }

    /**
     * The interval is ignored here; the InMobi banner refreshes at it.
     */
    public void setRefreshInterval(int seconds) {
    }

    public void loadBanner() {
        final boolean fails = AdStandIn.fails(this, "load");
        AdStandIn.later(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (fails) listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.NO_FILL);
                else listener.onBannerRequestSucceeded(IMBanner.this);
            }
        });
    }

    public void stopLoading() {
    }
}
