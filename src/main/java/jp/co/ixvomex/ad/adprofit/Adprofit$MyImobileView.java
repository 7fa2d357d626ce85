package jp.co.ixvomex.ad.adprofit;

import android.content.Context;

/** The container that the i-mobile SDK draws a banner into. */
public class Adprofit$MyImobileView extends android.widget.FrameLayout {
    /**
     * There is no constructor that takes layout attributes, so this view is made in code and
     * cannot be inflated from XML.
     */
    public Adprofit$MyImobileView(Context context) {
        super(context);
    }
}
