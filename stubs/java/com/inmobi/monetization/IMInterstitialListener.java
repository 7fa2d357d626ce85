/* Stand-in for the InMobi SDK (outside, no part in the tree): only the members the ad rotator calls. */
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
    void onDismissInterstitialScreen(IMInterstitial interstitial);

    void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode);

    void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params);

    void onInterstitialLoaded(IMInterstitial interstitial);

    void onLeaveApplication(IMInterstitial interstitial);

    void onShowInterstitialScreen(IMInterstitial interstitial);
}
