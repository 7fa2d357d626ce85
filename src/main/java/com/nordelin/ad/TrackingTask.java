package com.nordelin.ad;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Sends one tracking GET (a "start", "click" or "end" event); for a "click" event it then opens
 * AdActivity for the current ad.
 */
@SuppressWarnings("rawtypes")
final class TrackingTask extends AsyncTask
{
    // string array parameters:
    // 0: actual url
    // 1: event handling

    private AdView adView;
    
    TrackingTask(AdView adView)
    {
        this.adView = adView;
    }
    
    private String sendTracking(String... params)
    {
        // A stopped view drops the event completely: no tracking request, and a click opens nothing.
        if(!adView.stopped)
        {
            // Holding adView.lock keeps this request from overlapping an ad load, which takes the
            // same lock.
            synchronized (adView.lock)
            {
                // Offline, the event is dropped just as for a stopped view, and this task does not
                // retry it.
                if(AdView.isOnline(adView.context))
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    
                    // set timeouts:
                    HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000); 
                    // Connecting and each read give up after 10 seconds, and adView.lock stays
                    // held while they wait.
                    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
                    
                    // params[0] is the tracking URL; params[1] selects the follow-up action.
                    HttpGet request = new HttpGet(params[0]);
    
                    try
                    {
                        // The tracking result is ignored, so the activity still opens when
                        // tracking fails.
                        httpClient.execute(request);
                    }
                    catch (IOException e)
                    {
                        // something went wrong, we do nothing.
                    }

                    // handle event:
                    if (params[1] =="click")
                    {
                        // touch event:
                        adView.pauseForClick();

                        Intent i = new Intent(adView.context, AdActivity.class);
                        i.setAction(Intent.ACTION_VIEW);
                        i.putExtra("appId", adView.appId);
                        i.putExtra("udid", adView.deviceId);
                        i.putExtra("carrier", adView.carrierName);
                        // The extras describe the ad at adView.adIndex at the moment this runs on
                        // the background thread.
                        i.putExtra("arrayList", adView.ads.get(adView.adIndex));
                        // Rounds the playback position to whole seconds using its tenths digit;
                        // 12345 ms gives "12.3", which rounds to 12.
                        adView.playbackTime = Math.round((Float.parseFloat(adView.videoView.getCurrentPosition() / 1000 + "." + (adView.videoView.getCurrentPosition() / 100) % 10)));
                        i.putExtra("bannerBeaconEndUrl", adView.buildEndUrl());
                        // The view may hold the application context, which starts activities only
                        // in a new task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);

                        adView.context.startActivity(i);
                    }
                }
            }
        }
        // Always null; onPostExecute ignores the result.
        return null;
    }

	@Override
    protected final Object doInBackground(Object... params)
    {
        // Every parameter must be a String, or this copy throws ArrayStoreException. Callers pass
        // the URL first and the event name second.
        return sendTracking(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result)
    {
    }
}
