/* Stand-in for the AdStir SDK's web banner (outside, no part in the tree): a labelled placeholder. */
package com.ad_stir.webview;

import android.content.Context;

import adstandin.AdStandIn;

public class AdstirWebView extends android.widget.FrameLayout {
    public AdstirWebView(Context context, String mediaId, int spotNo, long interval) {
        super(context);
        AdStandIn.label(this, "AdStir");
        AdStandIn.fails(this, "load");
    }
}
