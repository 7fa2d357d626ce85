/*
 * Queues HTTP requests onto one background thread. execute starts a HandlerThread on its first
 * call and posts each RequestTask to that thread's looper, so requests run one after another in
 * the order they were posted.
 */
package com.amoad.amoadsdk.connection;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

public final class RequestDispatcher {
    private static HandlerThread requestThread;

    public static void execute(String connectType, String url, HashMap<String, String> params, float timeout, Callback callback) {
        if (requestThread == null) {
            requestThread = new HandlerThread("connection");
            requestThread.start();
        }

        Handler handler = new Handler(requestThread.getLooper());
        handler.post(new RequestTask(connectType, url, params, timeout, callback));
    }
}
