/* Stand-in for the Millennial Media SDK (outside, no part in the tree): only the members the ad rotator calls. */
package com.millennialmedia.android;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
