/** ZalteRen's icon view, placed in the app's icon layouts. */
package jp.zalteren.android;

import android.content.Context;
import android.util.AttributeSet;

public class ZalterenIconView extends android.widget.FrameLayout {
    public ZalterenIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
