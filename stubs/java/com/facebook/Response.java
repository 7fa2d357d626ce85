/* Stand-in for the Facebook SDK's graph response (an outside sign-in service): only its error is read. */
package com.facebook;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
