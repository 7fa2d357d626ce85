/* Stand-in for the nend SDK (outside, no part in the tree): only the members the ad rotator calls. */
package net.nend.android;

/** Interstitial load result. */
public enum ay {
    SUCCESS, FAILED_AD_REQUEST, FAILED_AD_INCOMPLETE, FAILED_AD_DOWNLOAD, INVALID_RESPONSE_TYPE
}
