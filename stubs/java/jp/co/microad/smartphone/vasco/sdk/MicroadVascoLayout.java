/* Stand-in for the MicroAd SDK's banner view (outside, no part in the tree): a labelled placeholder. */
package jp.co.microad.smartphone.vasco.sdk;

import android.app.Activity;
import android.content.Context;

import adstandin.AdStandIn;

public class MicroadVascoLayout extends android.widget.FrameLayout {
    public MicroadVascoLayout(Context context) {
        super(context);
        AdStandIn.label(this, "MicroAd");
    }

    public void init(Activity activity) {
        AdStandIn.fails(this, "load");
    }
}
