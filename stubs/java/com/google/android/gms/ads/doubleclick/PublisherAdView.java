/* Stand-in for the Google Mobile Ads SDK's DFP banner view (outside, no part in the tree): the AdMob banner
 * stand-in's behaviour, labelled DFP, with its own request type. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PublisherAdView extends AdView {
    public PublisherAdView(Context context) {
        super(context, "DFP");
    }

    /**
     * The sizes are ignored, though the SDK uses them.
     */
    public void setAdSizes(AdSize... sizes) {
    }

    public void loadAd(PublisherAdRequest request) {
        loadAd((com.google.android.gms.ads.AdRequest) null);
    }
}
