/* Stand-in for the nend SDK's icon loader (outside, no part in the tree): a() reports its icon views received,
 * or a failure when a test sets it (adstandin.AdStandIn), later. */
package net.nend.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstandin.AdStandIn;

public class aa {
    private final List<NendAdIconView> views = new ArrayList<NendAdIconView>();
    private ae receiver;
    private ad failure;

    public aa(Context context, int spotId, String apiKey) {
    }

    public void a(ae listener) {
        receiver = listener;
    }

    public void a(ad listener) {
        failure = listener;
    }

    public void a(ac listener) {
    }

    public void a(NendAdIconView view) {
        views.add(view);
    }

    /** Starts (resumes) loading. */
    public void a() {
        final boolean fails = AdStandIn.fails(this, "load");
        AdStandIn.later(new Runnable() {
            public void run() {
                if (fails) {
                    if (failure != null) failure.onFailedToReceiveAd(new ch());
                } else if (receiver != null && !views.isEmpty()) {
                    receiver.onReceiveAd(views.get(0));
                }
            }
        });
    }

    /** Pauses loading. */
    public void b() {
        AdStandIn.fails(this, "pause");
    }
}
