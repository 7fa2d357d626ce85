/* Stand-in for the nend SDK (outside, no part in the tree): only the members the ad rotator calls. */
package net.nend.android;

/** Interstitial show result. */
public enum ax {
    AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE
}
