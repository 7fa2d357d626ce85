/* Stand-in for the nend SDK's interstitial (outside, no part in the tree): loads, or fails when a test sets it
 * (adstandin.AdStandIn), later; a show answers AD_SHOW_SUCCESS once loaded and then reports a close click. */
package net.nend.android;

import android.app.Activity;
import android.content.Context;

import adstandin.AdStandIn;

public class aq {
    private static bb listener;
    private static boolean loaded;

    /** Sets the load listener. */
    public static void a(bb completionListener) {
        listener = completionListener;
    }

    /** Loads an interstitial. */
    public static void a(Context context, String apiKey, int spotId) {
        final boolean fails = AdStandIn.fails(aq.class, "load");
        AdStandIn.later(new Runnable() {
            public void run() {
                loaded = !fails;
                if (listener != null) listener.onCompletion(fails ? ay.FAILED_AD_REQUEST : ay.SUCCESS);
            }
        });
    }

    /** Shows the loaded interstitial. */
    public static ax a(Activity activity, final az clickListener) {
        AdStandIn.fails(aq.class, "show");
        if (!loaded) return ax.AD_LOAD_INCOMPLETE;
        loaded = false;
        AdStandIn.later(new Runnable() {
            public void run() {
                if (clickListener != null) clickListener.onClick(aw.CLOSE);
            }
        });
        return ax.AD_SHOW_SUCCESS;
    }
}
