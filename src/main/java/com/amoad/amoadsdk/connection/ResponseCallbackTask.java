/*
 * Delivers a request result on the main thread. A status of "200" calls onSuccess with the body.
 * Any other status, including "-1" for an exception, calls onFailure, which receives no code.
 */
package com.amoad.amoadsdk.connection;

import java.net.HttpURLConnection;

final class ResponseCallbackTask implements Runnable {
    final RequestDispatcher dispatcher;
    private final Callback callback;
    private final String[] result;

    ResponseCallbackTask(RequestDispatcher dispatcher, Callback callback, String[] result) {
        this.dispatcher = dispatcher;
        this.callback   = callback;
        this.result     = result;
    }


	/**
	 * Runs on the main thread with the {body, status} pair built by HttpConnector.
	 */
	public final void run() {
		// With a null callback the result is dropped without being read.
		if (this.callback == null) {
			return;
		}

        // エラーを返した場合
		String statusCode = this.result[1];
        String statusCodeSucess = String.valueOf(HttpURLConnection.HTTP_OK);
        if (!statusCodeSucess.equals(statusCode)) {
            this.callback.onFailure();
            return;
        }

        this.callback.onSuccess(this.result[0]);
	}

}
