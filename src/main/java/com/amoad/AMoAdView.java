/** AMoAd's banner view. */
package com.amoad;

import android.content.Context;

public class AMoAdView extends android.widget.FrameLayout {
    public AMoAdView(Context context) {
        super(context);
    }
}
