/* Stand-in for the nend SDK's icon view (outside, no part in the tree): a labelled placeholder. */
package net.nend.android;

import android.content.Context;
import android.util.AttributeSet;

import adstandin.AdStandIn;

public class NendAdIconView extends android.widget.FrameLayout {
    public NendAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AdStandIn.label(this, "nend");
    }

    /** Shows or hides the title. */
    public void a(boolean titleVisible) {
    }

    /** Sets the title colour. */
    public void a(int color) {
    }
}
