/* Stand-in for the Google Mobile Ads SDK's DFP interstitial (outside, no part in the tree): the AdMob
 * interstitial stand-in's behaviour, with its own request type. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        loadAd((com.google.android.gms.ads.AdRequest) null);
    }
}
