/*
 * Carries one request's arguments to the worker thread. There run calls HttpConnector.request and
 * blocks until it returns. It then posts the {body, status} result to the main looper, so the
 * Callback always runs on the main thread.
 */
package com.amoad.amoadsdk.connection;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

final class RequestTask implements Runnable {
    private final String      connectType;
    private final String      url;
    private final HashMap     params;
    private final float       timeout;
    private final Callback    callback;

    RequestTask(String connectType, String url, HashMap params, float timeout, Callback callback) {
        this.connectType = connectType;
        this.url      = url;
        this.params   = params;
        this.timeout  = timeout;
        this.callback = callback;
    }

	public final void run() {
        // Prints the running thread's name, which is "connection" when the task was posted by
        // RequestDispatcher.
        System.out.println(Thread.currentThread().getName());

        RequestDispatcher dispatcher = new RequestDispatcher();

        String[] result = HttpConnector.request(connectType, url, params, timeout);

        Handler h = new Handler(Looper.getMainLooper());
		h.post(new ResponseCallbackTask(dispatcher, callback, result));
    }
}
