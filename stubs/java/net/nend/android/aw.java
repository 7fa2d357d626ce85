/* Stand-in for the nend SDK (outside, no part in the tree): only the members the ad rotator calls. */
package net.nend.android;

/** Interstitial click kind. */
public enum aw {
    CLOSE
}
