/*
 * Downloads a list of ads on a background thread, parses it into one string map per ad on the
 * shared AdView, starts the first ad's video and handles taps on that video. fetchAds runs under
 * adView.lock, records the outcome in adView.loaded and errorMessage, and returns the body or the
 * marker "fail". onPostExecute runs on the UI thread: it either hides the view and reports an
 * error to the listener, or keeps each tab-separated line whose campaign type the current layout
 * supports. onTouch reads the ad at adView.adIndex, so adView.ads must be filled before the video
 * view gets touches.
 */
package com.nordelin.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * A raw AsyncTask whose first execute() argument must be the ad request URL as a String; the same
 * instance is later registered as the video view's touch listener.
 */
final class AdLoadTask extends AsyncTask implements View.OnTouchListener
{
    // object array parameters:
    // 0: actual url

    private AdView adView;
    
    /**
     * Written by fetchAds on the background thread and read in onPostExecute when the result is
     * "fail"; on success it keeps whatever text it had before.
     */
    private String errorMessage;

    AdLoadTask(AdView adView)
    {
        this.adView = adView;
    }

    /**
     * Returns the body on HTTP 200 and "fail" when the device is offline, the status is not 200,
     * or the request throws IOException. It returns null when the view is already stopped, and
     * onPostExecute then does nothing at all.
     */
    private String fetchAds(String... params)
    {
        // Starts true, so the 200 case is the only one that avoids the "fail" marker below.
        boolean errorOccurred = true;
        String response = null;

        if (!adView.stopped)
        {
            // Holding adView.lock keeps this load from running at the same time as any other work
            // that takes the same lock, such as a tracking request.
            synchronized (adView.lock)
            {
                // Offline, the view's timers are stopped and no request is made; errorOccurred
                // stays true, so the result becomes "fail".
                if (!AdView.isOnline(adView.context))
                {
                	adView.stopTimers();
                	errorMessage = "Connection error4";
                }
                else
                {
                    // A new client is built for each call. Both the connect timeout and the socket
                    // read timeout are 10000 ms, so a stalled server ends as an IOException after
                    // about ten seconds.
                    HttpClient httpClient = new DefaultHttpClient();

                    // set timeouts:
                    HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
                    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);

                    // params[0] is the full request URL; a malformed URI makes the HttpGet
                    // constructor throw IllegalArgumentException, which this method does not
                    // catch.
                    HttpGet request = new HttpGet(params[0]);

                    try
                    {
                        HttpResponse getResponse = httpClient.execute(request);

                        // Only 404 and 200 have cases of their own; any other status, for example
                        // 500, gets the text "Application id not available".
                        switch (getResponse.getStatusLine().getStatusCode())
                        {
                            case 404:
                                // notice that currently no ads are available.
                                adView.loaded = false;
                                errorMessage = "There are no ads";
                                break;
                            case 200:
                                // looks like this ad request was fine, and we got valid configuration.
                                errorOccurred = false;
                                adView.loaded = true;
                                response = EntityUtils.toString(getResponse.getEntity());
                                break;
                            default:
                            	adView.loaded = false;
                            	errorMessage = "Application id not available";
                                break;
                        }
                    }
                    catch (IOException e)
                    {
                        // something went wrong, the ads will fail in a bit...
                    	adView.loaded = false;
                    	errorMessage = "Network error";
                    }
                }

                // Any body is replaced by the marker, so onPostExecute tells failure from data
                // with a single comparison.
                if (errorOccurred)
                {
                    // mark the request as failed.
                	response = "fail";
                }
            }}

        return response;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
       // execute() hands over an Object[]; copying it into a String[] throws ArrayStoreException
       // if any argument is not a String.
       return fetchAds(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String response = (String) result;

        // This compares references. It matches because fetchAds returns the literal "fail", and
        // identical string literals are the same interned object.
        if (response == "fail")
        {
        	// On failure the view handles the failure first, then is hidden, and the listener, if
        	// set, gets onAdError.
        	adView.handleLoadFailure();
        	
            adView.setVisibility(View.GONE);

            if (adView.listener != null)
            {
            	AdError e = new AdError(errorMessage);
            	
                adView.listener.onAdError();
            }
        }
        else if(response != null && adView.loaded && AdView.isOnline(adView.context))
        {
            // Parsing runs only for a non-null body when fetchAds saw status 200 and the device is
            // still online. Each newline-separated line is one ad record with tab-separated
            // fields, indexed 0 to 21 below.
            String [] str = response.split("\n");
   
            // The list is replaced, not appended to, so ads from an earlier load are dropped even
            // when none of the new lines is kept.
            adView.ads = new ArrayList<HashMap<String, String>>();
   
                for (int i = 0; i < str.length; i++)
                {
                	 String [] str2 = str[i].split("\t");
                	 // A record needs at least 21 fields (indices 0 to 20). One whose field 20 is
                	 // "2" also needs field 21, the scheme. For example, 21 fields with field 20 =
                	 // "2" is skipped, while 22 fields is kept. split drops trailing empty
                	 // strings, so a line that ends in empty fields counts fewer fields.
                	 if (str2.length < 21 || (str2.length < 22 && "2".equals(str2[20])))
                	 {
                	     // skip lines that are missing fields
                	     continue;
                	 }
                	 try
                	 {
                	     // Field 2 selects the campaign type. It is stored on the view, so after
                	     // the loop it holds the type of the last line that parsed, not the type
                	     // of ads.get(0). A non-numeric value skips the line.
                	     adView.campaignType = Integer.parseInt(str2[2]);
                	 }
                	 catch (NumberFormatException e)
                	 {
                	     continue;
                	 }
   	                // A fresh map is made for each line. It is added to ads only if a branch below
   	                // fills it, so a type that the current layout does not handle leaves it empty
   	                // and the line is dropped.
   	                adView.extraParams = new HashMap<String, String>();
   	                String clickUrl;
   	                String cdnUrl;
   	                
   	                // The square layout accepts types 2 and 4; the other layout accepts types 1 to
   	                // 4. The types differ in which banner, square and full movies, icon and button
   	                // text they store.
   	                if(adView.squareLayout){
   	                    if(adView.campaignType == 2){
       	                 // skip the ad when the app behind its scheme is already installed
       	                 if (str2[20]!=null && str2[20].equals("2")){
      	                		   try {
      	                			  String scheme = URLDecoder.decode(str2[21], "UTF-8");
      	                			  adView.context.getPackageManager().getApplicationInfo(scheme, PackageManager.GET_META_DATA);
      	                			  continue;
      							} catch (UnsupportedEncodingException e) {
      								
      							} catch (PackageManager.NameNotFoundException e) {
      								// not installed
      							}
   	                	 }
   	                	 // Field 6 is the base that onTouch decodes and prefixes to the click
   	                	 // path. Field 10 is a prefix joined to the movie and icon file names:
   	                	 // prefix "p/" and field 14 "a.mp4" give squareMovieUrl "p/a.mp4".
   	                	 clickUrl = str2[6];
   	                	 cdnUrl = str2[10];
   	                	 // Fields 0 to 9 go to the same keys in every branch. onTouch reads
   	                	 // transactionId, campaignId, campaignType, endUrl, clickPath and the ids
   	                	 // back by these names.
   	                	 adView.extraParams.put("transactionId", str2[0]);
   	                	 adView.extraParams.put("campaignId", str2[1]);
   	                	 adView.extraParams.put("campaignType", str2[2]);
   	                	 adView.extraParams.put("title", str2[3]);
   	                	 adView.extraParams.put("description", str2[4]);
   	                	 adView.extraParams.put("clientname", str2[5]);
   	                	 adView.extraParams.put("endUrl", clickUrl);
   	                	 adView.extraParams.put("clickPath", str2[7]);
   	                	 adView.extraParams.put("startPath", str2[8]);
   	                	 adView.extraParams.put("endPath", str2[9]);
   	                	 adView.extraParams.put("cdnUrl", "cdnUrl");
         
   	                	 adView.extraParams.put("bannerId", str2[11]);
                            adView.extraParams.put("bannerMovieUrl", String.format("%s%s", cdnUrl, str2[12]));
                            adView.extraParams.put("clickPath", str2[7]);
                            adView.extraParams.put("clickPath", str2[7]);

                            adView.extraParams.put("squareId", str2[13]);
                            adView.extraParams.put("squareMovieUrl", String.format("%s%s", cdnUrl, str2[14]));
                            
                            // schemeType and scheme are stored only for scheme ads that passed the
                            // installed-package check; scheme keeps field 21 still URL-encoded.
                            if (str2[20]!=null && str2[20].equals("2")){
                            	 adView.extraParams.put("schemeType", str2[20]);
                            	 adView.extraParams.put("scheme", str2[21]);
                             }
                        }
                        else if(adView.campaignType == 4)
                        {
                        	if (str2[20]!=null && str2[20].equals("2")){
       	                		   try {
       	                			  String scheme = URLDecoder.decode(str2[21], "UTF-8");
       	                			  adView.context.getPackageManager().getApplicationInfo(scheme, PackageManager.GET_META_DATA);
       	                			  continue;
       							} catch (UnsupportedEncodingException e) {
       								
       							} catch (PackageManager.NameNotFoundException e) {
       								// not installed
       							}
	                		}
                        	// Type 4 stores every media field: the banner, square and full movies,
                        	// plus the optional icon and the button text.
                        	clickUrl = str2[6];
                        	cdnUrl = str2[10];
                        	adView.extraParams.put("transactionId", str2[0]);
                            adView.extraParams.put("campaignId", str2[1]);
                            adView.extraParams.put("campaignType", str2[2]);
                            adView.extraParams.put("title", str2[3]);
                            adView.extraParams.put("description", str2[4]);
                            adView.extraParams.put("clientname", str2[5]);
                            adView.extraParams.put("endUrl", clickUrl);
                            adView.extraParams.put("clickPath", str2[7]);
                            adView.extraParams.put("startPath", str2[8]);
                            adView.extraParams.put("endPath", str2[9]);
                            adView.extraParams.put("cdnUrl", "cdnUrl");
                           
                            adView.extraParams.put("bannerId", str2[11]);
                            adView.extraParams.put("bannerMovieUrl", String.format("%s%s", cdnUrl, str2[12]));

                            adView.extraParams.put("squareId", str2[13]);
                            adView.extraParams.put("squareMovieUrl", String.format("%s%s", cdnUrl, str2[14]));
                            
                            adView.extraParams.put("fullId", str2[15]);
                            adView.extraParams.put("fullMovieUrl", String.format("%s%s", cdnUrl, str2[16]));
                           
                           
                            // An icon path of zero or one character counts as absent, so no
                            // iconUrl key is written. split never yields null elements, so the
                            // null test alone excludes nothing.
                            if(str2[18]!=null && str2[18].length() > 1)
	                            adView.extraParams.put("iconUrl", String.format("%s%s",cdnUrl, str2[18]));

                            // Because split never yields null, buttonText is written for every
                            // kept line of this type, even when field 19 is empty.
                            if (str2[19] != null)
                               adView.extraParams.put("buttonText", str2[19]);
                            
                            if (str2[20]!=null && str2[20].equals("2")){
                           	 adView.extraParams.put("schemeType", str2[20]);
                             adView.extraParams.put("scheme", str2[21]);
                            }
                        }
   	                }
   	                else{
   	                	// In the non-square layout, type 1 stores only the banner movie, type 2
   	                	// adds the square movie, type 3 adds the full movie without a square one,
   	                	// and type 4 stores all of them.
   	                	if(adView.campaignType == 1)
                        {
   	                	if (str2[20]!=null && str2[20].equals("2")){
	                		   try {
	                			  String scheme = URLDecoder.decode(str2[21], "UTF-8");
	                			  adView.context.getPackageManager().getApplicationInfo(scheme, PackageManager.GET_META_DATA);
	                			  continue;
							} catch (UnsupportedEncodingException e) {
								
							} catch (PackageManager.NameNotFoundException e) {
								// not installed
							}
	                	}
   	                	    clickUrl = str2[6];
   	             	 		cdnUrl = str2[10];
   	                	    adView.extraParams.put("transactionId", str2[0]);
                            adView.extraParams.put("campaignId", str2[1]);
                            adView.extraParams.put("campaignType", str2[2]);
                            adView.extraParams.put("title", str2[3]);
                            adView.extraParams.put("description", str2[4]);
                            adView.extraParams.put("clientname", str2[5]);
                            adView.extraParams.put("endUrl", clickUrl);
                            adView.extraParams.put("clickPath", str2[7]);
                            adView.extraParams.put("startPath", str2[8]);
                            adView.extraParams.put("endPath", str2[9]);
                            adView.extraParams.put("cdnUrl", "cdnUrl");
                           
                            adView.extraParams.put("bannerId", str2[11]);
                            adView.extraParams.put("bannerMovieUrl", String.format("%s%s", cdnUrl, str2[12]));
                          
                            if (str2[20]!=null && str2[20].equals("2")){
                              	 adView.extraParams.put("schemeType", str2[20]);
                              	 adView.extraParams.put("scheme", str2[21]);
                               }
                        }
   	                	else if(adView.campaignType == 2)
                        {
   	                	if (str2[20]!=null && str2[20].equals("2")){
   	                		   try {
   	                			  String scheme = URLDecoder.decode(str2[21], "UTF-8");
   	                			  adView.context.getPackageManager().getApplicationInfo(scheme, PackageManager.GET_META_DATA);
   	                			  continue;
   							} catch (UnsupportedEncodingException e) {
   								
   							} catch (PackageManager.NameNotFoundException e) {
   								// not installed
   							}
   	                	}
   	                	// Type 2 gets the same keys in both layouts: banner and square ids and
   	                	// movies, with no full movie, icon or button text.
   	                	clickUrl = str2[6];
   	                	cdnUrl = str2[10];
   	                	adView.extraParams.put("transactionId", str2[0]);
                            adView.extraParams.put("campaignId", str2[1]);
                            adView.extraParams.put("campaignType", str2[2]);
                            adView.extraParams.put("title", str2[3]);
                            adView.extraParams.put("description", str2[4]);
                            adView.extraParams.put("clientname", str2[5]);
                            adView.extraParams.put("endUrl", clickUrl);
                            adView.extraParams.put("clickPath", str2[7]);
                            adView.extraParams.put("startPath", str2[8]);
                            adView.extraParams.put("endPath", str2[9]);
                            adView.extraParams.put("cdnUrl", "cdnUrl");
                           
                            adView.extraParams.put("bannerId", str2[11]);
                            adView.extraParams.put("bannerMovieUrl", String.format("%s%s", cdnUrl, str2[12]));

                            adView.extraParams.put("squareId", str2[13]);
                            adView.extraParams.put("squareMovieUrl", String.format("%s%s", cdnUrl, str2[14]));
                            
                            if (str2[20]!=null && str2[20].equals("2")){
                            	 adView.extraParams.put("schemeType", str2[20]);
                            	 adView.extraParams.put("scheme", str2[21]);
                             }
                        } else if(adView.campaignType == 3)
                        {
                        	if (str2[20]!=null && str2[20].equals("2")){
	                		   try {
	                			  String scheme = URLDecoder.decode(str2[21], "UTF-8");
	                			  adView.context.getPackageManager().getApplicationInfo(scheme, PackageManager.GET_META_DATA);
	                			  continue;
							} catch (UnsupportedEncodingException e) {
								
							} catch (PackageManager.NameNotFoundException e) {
								// not installed
							}
                        	}
                        	// Type 3 ignores fields 13 and 14, so it has no squareId or
                        	// squareMovieUrl; its media are the banner and full movies, plus the
                        	// icon and button text.
                        	clickUrl = str2[6];
                        	cdnUrl = str2[10];	
                        	 adView.extraParams.put("transactionId", str2[0]);
                             adView.extraParams.put("campaignId", str2[1]);
                             adView.extraParams.put("campaignType", str2[2]);
                             adView.extraParams.put("title", str2[3]);
                             adView.extraParams.put("description", str2[4]);
                             adView.extraParams.put("clientname", str2[5]);
                             adView.extraParams.put("endUrl", clickUrl);
                             adView.extraParams.put("clickPath", str2[7]);
                             adView.extraParams.put("startPath", str2[8]);
                             adView.extraParams.put("endPath", str2[9]);
                             adView.extraParams.put("cdnUrl", "cdnUrl");
                         
                             adView.extraParams.put("bannerId", str2[11]);
                             adView.extraParams.put("bannerMovieUrl", String.format("%s%s", cdnUrl, str2[12]));

                            
                            adView.extraParams.put("fullId", str2[15]);
                            adView.extraParams.put("fullMovieUrl", String.format("%s%s", cdnUrl, str2[16]));
                           
                            if(str2[18]!=null && str2[18].length() > 1)
	                            adView.extraParams.put("iconUrl", String.format("%s%s",cdnUrl, str2[18]));

                            if (str2[19] != null)
                               adView.extraParams.put("buttonText", str2[19]);
                            
                            if (str2[20]!=null && str2[20].equals("2")){
                           	 adView.extraParams.put("schemeType", str2[20]);
                             adView.extraParams.put("scheme", str2[21]);
                            }
                        }
                        else if(adView.campaignType == 4)
                        {
                        	if (str2[20]!=null && str2[20].equals("2")){
	                		   try {
	                			  String scheme = URLDecoder.decode(str2[21], "UTF-8");
	                			  adView.context.getPackageManager().getApplicationInfo(scheme, PackageManager.GET_META_DATA);
	                			  continue;
							} catch (UnsupportedEncodingException e) {
								
							} catch (PackageManager.NameNotFoundException e) {
								// not installed
							}
                        	}
                        	// This matches the square-layout type 4 branch key for key, so a type
                        	// 4 line yields the same map in either layout.
                        	clickUrl = str2[6];
                        	cdnUrl = str2[10];
                            adView.extraParams.put("transactionId", str2[0]);
                            adView.extraParams.put("campaignId", str2[1]);
                            adView.extraParams.put("campaignType", str2[2]);
                            adView.extraParams.put("title", str2[3]);
                            adView.extraParams.put("description", str2[4]);
                            adView.extraParams.put("clientname", str2[5]);
                            adView.extraParams.put("endUrl", clickUrl);
                            adView.extraParams.put("clickPath", str2[7]);
                            adView.extraParams.put("startPath", str2[8]);
                            adView.extraParams.put("endPath", str2[9]);
                            adView.extraParams.put("cdnUrl", "cdnUrl");
                           
                            adView.extraParams.put("bannerId", str2[11]);
                            adView.extraParams.put("bannerMovieUrl", String.format("%s%s", cdnUrl, str2[12]));

                            adView.extraParams.put("squareId", str2[13]);
                            adView.extraParams.put("squareMovieUrl", String.format("%s%s", cdnUrl, str2[14]));
                            
                            adView.extraParams.put("fullId", str2[15]);
                            adView.extraParams.put("fullMovieUrl", String.format("%s%s", cdnUrl, str2[16]));
                           
                            if(str2[18]!=null && str2[18].length() > 1)
	                            adView.extraParams.put("iconUrl", String.format("%s%s",cdnUrl, str2[18]));

                            if (str2[19] != null)
                               adView.extraParams.put("buttonText", str2[19]);
                            
                            if (str2[20]!=null && str2[20].equals("2")){
                           	 adView.extraParams.put("schemeType", str2[20]);
                             adView.extraParams.put("scheme", str2[21]);
                            }
                        }
   	                }

                    
                    // A map is added only if a branch filled it; an empty one means the line's
                    // type is not shown in this layout.
                    if(adView.extraParams != null) 
                    {
                   	 if(adView.extraParams.size() > 0)
                   		 adView.ads.add(adView.extraParams);
                    } else {
                   	 if(adView.listener != null){
                   		 adView.setVisibility(View.GONE);
                   		 AdError e = new AdError("There are no ads");
                            adView.listener.onAdError();
                   	 }
                    }
                }
            
            // When no line is kept, nothing is reported: the listener gets neither onAdReady nor
            // onAdError, and the view's visibility is unchanged.
            if(adView.ads.size()>0){

                if (adView.listener != null)
                {
                	AdError e = new AdError("Ad load");
                   adView.listener.onAdReady();
                }

                // The first kept ad is loaded into the video: its banner movie in banner mode,
                // otherwise its square movie.
                if (adView.bannerMode == false)
                {
                	adView.movieUrl = ""+adView.ads.get(0).get("squareMovieUrl");
                }
                else
                {
                	adView.movieUrl = ""+adView.ads.get(0).get("bannerMovieUrl");
                }

                // Connectivity is checked again because the parse ran after the earlier check.
                // Offline, the timers stop and the view hides only when a listener is set; with no
                // listener nothing happens.
                if (AdView.isOnline(adView.context))
                {
                	adView.videoView.setVideoURI(null);
                    adView.videoView.setVideoURI(Uri.parse(adView.movieUrl));
                    // This task becomes the touch listener only after at least one ad was kept and
                    // its URL set on the video.
                    adView.videoView.setOnTouchListener(this);
                }
                else if (adView.listener != null)
                {
                	adView.stopTimers();
                	adView.setVisibility(View.GONE);
                	AdError e = new AdError("Connection error");
                   adView.listener.onAdError();
                }
            }
        }

    }

    /**
     * Only ACTION_UP is acted on, and every other action returns true, consuming it.
     * AdView.lastEventTime is static, so the one-second limit is shared by every ad view.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            	//only allow one touch per second...
                final long currentTime = System.currentTimeMillis();

                // For example, with the last accepted tap at 5000 ms, a tap at 5800 gives 800 <
                // 1000 and is ignored; a tap at 6000 is accepted and becomes the new reference
                // time.
                if (currentTime - AdView.lastEventTime  < 1000)
                {
                    return false;
                }

                AdView.lastEventTime = currentTime;
                
                // this code is executed when we tap on the window.
                if (adView.listener != null)
                {
                	AdError e = new AdError("on touch");
                }

                // campaign types 1 and 2 open the click URL directly:
                if (adView.ads.get(adView.adIndex).get("campaignType").equals("1") || adView.ads.get(adView.adIndex).get("campaignType").equals("2"))
                {
                    // endUrl holds field 6 still URL-encoded and is decoded here. UTF-8 is always
                    // supported, so the empty catch does not run.
                    String decodedUrl = null;
                    try
                    {
                        decodedUrl = URLDecoder.decode(adView.ads.get(adView.adIndex).get("endUrl"), "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                    }

                    // Create click URL:
                    final String id;
                    // The a= parameter follows the same mode as the movie: the banner id in banner
                    // mode, otherwise the square id.
                    if (adView.bannerMode)
                    {
                            id = adView.ads.get(adView.adIndex).get("bannerId");
                    }
                    else
                    {
                            id = adView.ads.get(adView.adIndex).get("squareId");
                    }

                    // The carrier name is encoded, as in the other beacons; the other values come
                    // from the server and the device as they are.
                    final String clickUrl = String.format("%s%s?t=%s&s=%s&ty=%s&c=%s&a=%s&dt=%s&dv=%s&cr=%s&rd=true",
                            decodedUrl,
                            adView.ads.get(adView.adIndex).get("clickPath"),
                            adView.ads.get(adView.adIndex).get("transactionId"),
                            adView.appId,
                            adView.deviceId,
                            adView.ads.get(adView.adIndex).get("campaignId"),
                            id,
                            "Android",
                            Build.VERSION.RELEASE,
                            Uri.encode(adView.carrierName));

                    // Uri.parse does not validate its input, so a malformed URL shows up only when
                    // no activity resolves it.
                    Uri uri = Uri.parse(clickUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The view may hold the application context, which starts activities only in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A missing browser throws ActivityNotFoundException: the tap then opens nothing.
                    try
                    {
                        adView.context.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                    }
                }
                else
                {
                    // Types 3 and 4, and any other type, only call reportClick; an
                    // ActivityNotFoundException thrown from inside it is ignored.
                    try
                    {
                        // track click:
                        adView.reportClick();
                    }
                    catch (ActivityNotFoundException e)
                    {
                    }
                }

                break;
            default:
                break;
        }

        // Returning true consumes the event, except for a rate-limited ACTION_UP, which returned
        // false above.
        return true;
    }
}
