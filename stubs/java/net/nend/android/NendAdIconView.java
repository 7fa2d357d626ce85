/* Stand-in for an outside ad SDK's banner view (no part of it is in the tree); the ad issue gives it its members. */
package net.nend.android;

import android.content.Context;

public class NendAdIconView extends android.widget.FrameLayout {
    public NendAdIconView(Context context) {
        super(context);
    }
}
