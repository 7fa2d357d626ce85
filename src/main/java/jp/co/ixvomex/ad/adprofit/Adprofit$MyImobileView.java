/** The container that the i-mobile SDK draws a banner into. */
package jp.co.ixvomex.ad.adprofit;

import android.content.Context;

public class Adprofit$MyImobileView extends android.widget.FrameLayout {
    public Adprofit$MyImobileView(Context context) {
        super(context);
    }
}
