/* Stand-in for the fluct SDK's banner view (outside, no part in the tree): a labelled placeholder. */
package jp.co.voyagegroup.android.fluct.jar;

import android.content.Context;

import adstandin.AdStandIn;

public class FluctView extends android.widget.FrameLayout {
    public FluctView(Context context, String mediaId) {
        super(context);
        AdStandIn.label(this, "fluct");
        AdStandIn.fails(this, "load");
    }

    /** Releases the view. */
    public void a() {
        AdStandIn.fails(this, "destroy");
    }
}
