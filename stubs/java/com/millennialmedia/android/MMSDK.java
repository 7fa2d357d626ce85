/* Stand-in for the Millennial Media SDK (outside, no part in the tree): only the members the ad rotator calls. */
package com.millennialmedia.android;

public class MMSDK {
    public static int getDefaultAdId() {
        return 1897808289;
    }
}
