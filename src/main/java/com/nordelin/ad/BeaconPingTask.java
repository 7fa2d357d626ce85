package com.nordelin.ad;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Runs one tracking GET on a background thread; the result is always null and onPostExecute
 * ignores it, so the caller learns nothing about success.
 */
@SuppressWarnings("rawtypes")
final class BeaconPingTask extends AsyncTask
{
    // string array parameters:
    // 0: actual url

    private AdActivity activity;

    BeaconPingTask(AdActivity currentActivity)
    {
        activity = currentActivity;
    }

    /**
     * Expects params[0] to be the full URL; a missing element throws
     * ArrayIndexOutOfBoundsException on the worker thread.
     */
    private String sendBeacon(String... params)
    {
        // With no network the request is skipped silently, not retried.
        if (AdActivity.isNetworkAvailable(activity.activityContext))
        {
            HttpClient httpClient = new DefaultHttpClient();

            // set timeouts:
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
            // Both connect and read timeouts are 10000 ms, so one call can block the worker for up
            // to about 20 seconds.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);

            HttpGet request = new HttpGet(params[0]);

            try
            {
                // The response is not read, so a 404 or 500 counts the same as 200.
                httpClient.execute(request);
            }
            catch (IOException e)
            {
                // something went wrong, we do nothing.
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        // execute() passes an Object[]: its elements are copied into a String[].
        return sendBeacon(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result)
    {
    }
}
