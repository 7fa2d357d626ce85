/* Stand-in for the Facebook SDK's request methods (an outside sign-in service). */
package com.facebook;

/**
 * Unlike the SDK, there is no DELETE.
 */
public enum HttpMethod {
    GET, POST
}
