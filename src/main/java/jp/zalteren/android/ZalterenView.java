/** ZalteRen's banner view. */
package jp.zalteren.android;

import android.content.Context;

public class ZalterenView extends android.widget.FrameLayout {
    public ZalterenView(Context context) {
        super(context);
    }
}
