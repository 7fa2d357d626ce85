/*
 * Runnable base for push notification work: the caller fills headers, requestBody, channel and
 * context through the final setters, then runs it; handlePushIntent sets all four before calling
 * run.
 */
package com.calralix.cloud.mobilebackend;

import android.content.Context;

import org.json.JSONObject;

public abstract class PushRequest implements Runnable {

    protected JSONObject headers;

    public final void setHeaders(JSONObject headers) {
        this.headers = headers;
    }

    protected JSONObject requestBody;

    public final void setRequestBody(JSONObject requestBody) {
        this.requestBody = requestBody;
    }

    protected String channel;

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    protected Context context;

    public final void setContext(Context context) {
        this.context = context;
    }

}
