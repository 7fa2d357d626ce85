/* Stand-in for an outside ad SDK's banner view (no part of it is in the tree); the ad issue gives it its members. */
package com.millennialmedia.android;

import android.content.Context;

public class MMAdView extends android.widget.FrameLayout {
    public MMAdView(Context context) {
        super(context);
    }
}
