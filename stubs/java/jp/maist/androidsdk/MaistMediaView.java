/* Stand-in for the Maist SDK's banner view (outside, no part in the tree): a labelled placeholder. */
package jp.maist.androidsdk;

import android.content.Context;

import adstandin.AdStandIn;

public class MaistMediaView extends android.widget.FrameLayout {
    public MaistMediaView(Context context) {
        super(context);
        AdStandIn.label(this, "Maist");
    }

    public void init(String siteId, String locationId) {
    }

    public void start() {
        AdStandIn.fails(this, "load");
    }
}
