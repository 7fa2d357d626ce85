package com.amoad.net;

/**
 * Response Interface
 */
public interface Response {
}
