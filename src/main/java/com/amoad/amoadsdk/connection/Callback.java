/*
 * Receives a request's outcome: response text on success, nothing on failure.
 */
package com.amoad.amoadsdk.connection;

public interface Callback {
	public void onSuccess(String result);
	public void onFailure();
}
