/* Stand-in for the nend SDK (outside, no part in the tree): only the members the ad rotator calls. */
package net.nend.android;

/** Interstitial load listener. */
public interface bb {
    void onCompletion(ay status);
}
