/* Stand-in for the i-mobile SDK (outside, no part in the tree): only the members the ad rotator calls. */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    RESPONSE
}
