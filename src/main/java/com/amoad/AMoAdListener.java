package com.amoad;

/**
 * Listener of {@link AMoAdView}: onAdShown() when an ad was received and shown; onAdFailed() when the request
 * failed, onNoAd() when the reply held no ad (both are failures to the caller). May be called on any thread.
 */
public interface AMoAdListener {
    /**
     * AMoAdView calls each of these from its main-thread handler.
     */
    void onAdFailed();

    void onNoAd();

    /**
     * AMoAdView calls this only after the new ad view has been added.
     */
    void onAdShown();
}
