/* Stand-in for the InMobi SDK (outside, no part in the tree): only the members the ad rotator calls. */
package com.inmobi.monetization;

public enum IMErrorCode {
    NO_FILL
}
