/* Stand-in for an outside ad SDK's banner view (no part of it is in the tree); the ad issue gives it its members. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends android.widget.FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
