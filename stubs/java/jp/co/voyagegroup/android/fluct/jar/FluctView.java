/* Stand-in for an outside ad SDK's banner view (no part of it is in the tree); the ad issue gives it its members. */
package jp.co.voyagegroup.android.fluct.jar;

import android.content.Context;

public class FluctView extends android.widget.FrameLayout {
    public FluctView(Context context) {
        super(context);
    }
}
