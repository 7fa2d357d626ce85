/* Stand-in for the fluct SDK's interstitial (outside, no part in the tree): a() reports shown (0) and then
 * closed (1), or failed (3) when a test sets it (adstandin.AdStandIn), later. */
package jp.co.voyagegroup.android.fluct.jar;

import android.content.Context;

import adstandin.AdStandIn;

public class a_2 {
    private b_2 listener;

    public a_2(Context context, String mediaId) {
    }

    /** Sets the listener (null removes it). */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Shows the interstitial. */
    public void a() {
        final boolean fails = AdStandIn.fails(this, "show");
        AdStandIn.later(new Runnable() {
            public void run() {
                if (listener != null) listener.onReceiveAdInfo(fails ? 3 : 0);
                if (!fails && listener != null) listener.onReceiveAdInfo(1);
            }
        });
    }
}
