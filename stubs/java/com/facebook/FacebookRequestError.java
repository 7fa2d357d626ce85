/* Stand-in for the Facebook SDK's graph request error (an outside sign-in service). */
package com.facebook;

public class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * The SDK returns a FacebookException here; this stub returns a plain RuntimeException.
     */
    public RuntimeException getException() {
        return new RuntimeException("(#" + errorCode + ") " + errorMessage);
    }
}
