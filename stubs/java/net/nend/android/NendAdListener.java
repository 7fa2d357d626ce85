/* Stand-in for the nend SDK (outside, no part in the tree): only the members the ad rotator calls. */
package net.nend.android;

public interface NendAdListener {
    void onReceiveAd(NendAdView view);

    void onFailedToReceiveAd(NendAdView view);

    void onClick(NendAdView view);

    void onDismissScreen(NendAdView view);
}
