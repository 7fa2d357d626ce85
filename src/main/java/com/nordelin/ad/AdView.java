package com.nordelin.ad;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Ad view class, will initially start downloading an ad from the server and
 * then plays the received movie in the view.
 * Once playback is completed fetches a new ad and so on. Depending on the
 * settings (banner or square) ad size will be adjusted
 * Call {@link #startAd() startAd} to load a new Ad,
 * Call {@link #destroy() destroy} to stop playing back immediately and release the player
 *
 */
public class AdView extends RelativeLayout implements
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener {

  /** application id */
  String appId;

  /** application context */
  Context context;

  /** set an interface ad listener */
  AdListener listener;

  /** video view */
  VideoView videoView = null;
  /** resume playback at */
  private int resumePosition = 0;
  /** progress bar while loading the video ad in the background */
  private ProgressBar progressBar;
  /** device id to reuse */
  String deviceId;
  /** playback completed, no end report on pause */
  boolean completed = false;
  /** an ad prepared while the window was hidden, started when it shows */
  private boolean preparedHidden = false;

  /** displaying list of ads */
  ArrayList<HashMap<String, String>> ads;
  /** current playback position in seconds */
  float playbackTime = 0;
  /** error */
  boolean errored = false;

  /** test mode */
  private boolean testMode = false;
  /** index into the list of ads */
  int adIndex = 0;
  /** display mode, true if banner mode, otherwise will request a square ad */
  public boolean bannerMode = true;

  /** cross thread locking */
  Object lock = new Object();
  /** square layout */
  boolean squareLayout;

  /** xml layout auto loading */
  private boolean autoStart = false;
  /** ad movie url */
  String movieUrl;

  /** sdk version */
  private String sdkVersion = "1.1.0";
  /** carrier name */
  String carrierName = "";

  /** window visibility for auto pause and resume */
  protected boolean windowVisible;
  /** campaign type of the ad line being parsed */
  int campaignType;

  /** ad type currently supported */
  private String adType = "banner";
  
  
  /** loaded flag */
  boolean loaded;
  
  /** set when stopped, to abort background jobs */
  boolean stopped = false;
  /** receiver for screen on and off events */
  private BroadcastReceiver screenReceiver;
  
  /** extra parameters */	 
  HashMap extraParams;
  
//------------------------------------------------------------------------------

  public AdView(Context context, AttributeSet attrs) {
    // Layout inflation path: without an appid attribute the view stays empty, with no video view,
    // and startAd returns at once.
    super(context, attrs);
    this.appId = attrs.getAttributeValue(null, "appid");
    if (this.appId == null) {
      return;
    }
    // The "icon" attribute selects banner mode and defaults to banner when absent.
    this.bannerMode = attrs.getAttributeBooleanValue(null, "icon", true);
    this.testMode = attrs.getAttributeBooleanValue(null, "test", false);
    // Views inflated from XML begin fetching as soon as setUpView finishes.
    this.autoStart = true;
    this.context = context;

    setUpView();
  }

//------------------------------------------------------------------------------

  public AdView(Context context, String appId, boolean...testFlags) {
    // Programmatic path: a null appId leaves the view unconfigured, so startAd does nothing.
    super(context);
    if (appId == null) {
      return;
    }

    this.context = context;
    this.appId = appId;
    // Only the first optional flag is read; it turns on test mode.
    if (testFlags.length > 0) {
      this.testMode = testFlags[0];
    }

    setUpView();
  }

//------------------------------------------------------------------------------

  /** reports the start of playback of the current ad */
  final void reportStart() {
    // Sends the start event for the ad at adIndex through a background tracking task.
    String endUrl = null;
    String encodedCarrier;
    String adId;
    String url;

    try {
      // No ad list has arrived yet, so there is nothing to report.
      if (ads == null) {
        return;
      }

      endUrl = URLDecoder.decode(ads.get(adIndex).get("endUrl"), "UTF-8");
      encodedCarrier = URLEncoder.encode(carrierName, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      encodedCarrier = null;
    }
    // The ad id sent depends on the display mode, so bannerMode must match the layout that was
    // built.
    adId = bannerMode ? ads.get(adIndex).get("bannerId") : ads.get(adIndex).get("squareId");
    url = String.format("%s%s?t=%s&s=%s&ty=%s&c=%s&a=%s&dt=%s&dv=%s&cr=%s&lb=%s",
            endUrl,
            ads.get(adIndex).get("startPath"),
            ads.get(adIndex).get("transactionId"),
            appId,
            deviceId,
            ads.get(adIndex).get("campaignId"),
            adId,
            "Android",
            android.os.Build.VERSION.RELEASE,
            encodedCarrier,
            null
            );

    // A new task is made for each report because the trackingTask field keeps only the most recent
    // one, which destroy cancels.
    trackingTask = new TrackingTask(this);

    trackingTask.execute(url, "start");
  }

//------------------------------------------------------------------------------

  /** reports a click on the current ad */
  final void reportClick() {
    // Same URL as the start report, built from clickPath; unlike the others it has no null check
    // on ads.
    String endUrl = null;
    String encodedCarrier;
    String adId;
    String url;

    try {
      endUrl = URLDecoder.decode(ads.get(adIndex).get("endUrl"), "UTF-8");
      encodedCarrier = URLEncoder.encode(carrierName, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      encodedCarrier = null;
    }
    adId = bannerMode ? ads.get(adIndex).get("bannerId") : ads.get(adIndex).get("squareId");
    url = String.format("%s%s?t=%s&s=%s&ty=%s&c=%s&a=%s&dt=%s&dv=%s&cr=%s&lb=%s",
            endUrl,
            ads.get(adIndex).get("clickPath"),
            ads.get(adIndex).get("transactionId"),
            appId,
            deviceId,
            ads.get(adIndex).get("campaignId"),
            adId,
            "Android",
            android.os.Build.VERSION.RELEASE,
            encodedCarrier,
            null
            );

    trackingTask = new TrackingTask(this);

    trackingTask.execute(url, "click");
  }

//------------------------------------------------------------------------------

  private void reportEnd(boolean interrupted) {
    // Sends the end event; cf is 0 when playback was interrupted and 1 when it ran to completion.
    int contractFlag;
    String endUrl = null;
    String encodedCarrier;
    String adId;
    String url;
    
    contractFlag = (interrupted) ? 0 : 1;
    // Position in whole seconds plus one tenth digit, so 12345 ms gives 12.3.
    playbackTime = Float.parseFloat(String.valueOf(videoView.getCurrentPosition() / 1000) + "." + String.valueOf((videoView.getCurrentPosition() / 100) % 10));
    try {
      if (ads == null) {
        return;
      }
      
      endUrl = URLDecoder.decode(ads.get(adIndex).get("endUrl"), "UTF-8");
      encodedCarrier = URLEncoder.encode(carrierName, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      encodedCarrier = null;
    }
    adId = bannerMode ? ads.get(adIndex).get("bannerId") : ads.get(adIndex).get("squareId");
    url = String.format(Locale.US, "%s%s?t=%s&s=%s&ty=%s&c=%s&a=%s&dt=%s&dv=%s&cr=%s&lb=%s&cf=%d&pt=%.1f",
            endUrl,
            ads.get(adIndex).get("endPath"),
            ads.get(adIndex).get("transactionId"),
            appId,
            deviceId,
            ads.get(adIndex).get("campaignId"),
            adId,
            "Android",
            android.os.Build.VERSION.RELEASE,
            encodedCarrier,
            null,
            contractFlag,
            playbackTime
            );
    
    trackingTask = new TrackingTask(this);
    
    trackingTask.execute(url, "end");
  }

  TrackingTask trackingTask;

//------------------------------------------------------------------------------

   static long lastEventTime;

//------------------------------------------------------------------------------

  static boolean isOnline(Context context) {
    // A device with no active network returns null rather than a disconnected NetworkInfo.
    NetworkInfo networkInfo = ((ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    if (networkInfo == null) {
      return (false);
    }

    return (networkInfo.isConnected());
  }//isOnline

//------------------------------------------------------------------------------

  private void setUpView() {
    // The carrier name is read only when phone state permission is granted; otherwise it stays
    // empty.
    if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) { carrierName = tm.getSimOperatorName(); }
    }
    this.videoView = new VideoView(this.context);

    this.setBackgroundColor(Color.TRANSPARENT);

    this.videoView.setBackgroundColor(Color.TRANSPARENT);
    this.videoView.setOnPreparedListener(this);
    this.videoView.setOnCompletionListener(this);
    this.videoView.setOnErrorListener(this);

    // A fixed id marks the first ad view; a view that already carries that id is hidden and
    // reported as a duplicate.
    if (this.getId() == 1713033990) {
      if (this.listener != null) {
        this.setVisibility(GONE);
        AdError error = new AdError("DuplicateError");
        this.listener.onAdError();
      }

    } else {
      this.videoView.requestFocus();

      this.videoView.setZOrderMediaOverlay(true);

      // Marks this view so that a later setup on it takes the duplicate branch.
      this.setId(1713033990);
      WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      Display display = windowManager.getDefaultDisplay();
      display.getMetrics(metrics);
      float density = metrics.density;
      if (bannerMode == false) {
        this.squareLayout = true;
        // 60 dp square rounded to pixels, so density 2.0 gives 120 px.
        int size = (int) ((60 * density) + 0.5f);
        this.addView(this.videoView, new RelativeLayout.LayoutParams(size,
            size));
        this.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
      } else {
        // A banner fills the width and is 50 dp high.
        this.addView(this.videoView, new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            (int) ((50 * density) + 0.5f)));
      }

      progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleSmall);

      progressBar.setIndeterminate(true);
      this.addView(progressBar);

      if (autoStart == true) {
        this.startAd();
      }
    }
  }//setUpView

//------------------------------------------------------------------------------

  public final void setListener(AdListener adListener) {
    listener = adListener;
  }

//------------------------------------------------------------------------------

  /** current background loading task */
  private AdLoadTask fetchTask;

private void fetchAd() {
    // The device id is made once and kept in shared preferences so it stays the same across
    // launches.
    if (deviceId == null) {
      SharedPreferences pref = this.context.getSharedPreferences("ty", Context.MODE_PRIVATE);
      String deviceId = pref.getString("ty", "");
      // Reference comparison against the literal default; a fresh UUID is stored on the first run.
      if (deviceId == "") {
        deviceId = UUID.randomUUID().toString();
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("ty", deviceId);
        edit.commit();
      }
      this.deviceId = deviceId;
    }

    Uri.Builder builder = new Uri.Builder();
    builder.scheme("https");
    // Test mode reports the carrier as "Simulator" in every request that follows.
    if (this.testMode == true) {
      this.carrierName = "Simulator";
    }
    builder.authority("adserver.example");
    builder.path("/v5/vdr.php");
    builder.appendQueryParameter("s", this.appId);
    builder.appendQueryParameter("ty", this.deviceId);
    
    builder.appendQueryParameter("dt", "Android");
    builder.appendQueryParameter("dv", android.os.Build.VERSION.RELEASE);
    
    builder.appendQueryParameter("cr", this.carrierName);
    builder.appendQueryParameter("sv", this.sdkVersion);
    builder.appendQueryParameter("type", this.adType);

    String url = builder.toString();

    // The task is kept in a field so that destroy can cancel an in-flight fetch.
    this.fetchTask = new AdLoadTask(this);
    this.fetchTask.execute(url);

  }//fetchAd

//------------------------------------------------------------------------------

  /** handler for delayed playback callbacks */
  private final Handler handler = new Handler();
  
  /** reports the start of playback, posted one second after it starts */
  private final Runnable reportStartRunnable = new AdViewReportStartRunnable(this);

//------------------------------------------------------------------------------

  final void pausePlayback() {
    // An interruption is reported only while an ad is actually playing, never after completion or
    // an error.
    if (!completed && !errored) {
      reportEnd(true);
    }
    videoView.pause();
    // Saved so that resumePlayback and onPrepared can seek back to this point.
    resumePosition = videoView.getCurrentPosition();
  }

//------------------------------------------------------------------------------

  /** removes the pending playback callback; called from the load task's thread too */
  final void stopTimers() {
    handler.removeCallbacks(reportStartRunnable);
  }

//------------------------------------------------------------------------------

  /** a failed ad load: nothing stays scheduled and the spinner goes */
  final void handleLoadFailure() {
    stopTimers();
    if (progressBar != null) {
      progressBar.setVisibility(GONE);
    }
  }

//------------------------------------------------------------------------------

  /**
   * a click opens AdActivity, which sends this banner's end itself: pause like pausePlayback, but
   * without the end report
   */
  final void pauseForClick() {
    completed = true;
    videoView.pause();
    resumePosition = videoView.getCurrentPosition();
  }

//------------------------------------------------------------------------------

  final void resumePlayback() {
    // Clearing completed means the next pause reports an interruption again.
    if (completed) {
      completed = false;
    }
    // Playback is resumed only while online; otherwise the view hides and the listener is told of
    // an error.
    if (isOnline(this.context)) {
      if (resumePosition > 0) {
        videoView.seekTo(resumePosition);
      }
      try {
        videoView.start();
      } catch (Exception e) {
        if (listener != null) {
          errored = true;
          setVisibility(GONE);
          AdError error = new AdError("Player error");
          listener.onAdError();
        }
      }
    } else {
      if (listener != null) {
        errored = true;
        setVisibility(GONE);
        AdError error = new AdError("Connection error1");
        listener.onAdError();
      }
    }
  }//resumePlayback

//------------------------------------------------------------------------------

  final String buildEndUrl() {
    int contractFlag;
    String endUrl = null;
    String encodedCarrier;
    String adId;
    String url;

    contractFlag = 0;
    // Same tenth-second position as in reportEnd, so 12600 ms gives 12.6.
    playbackTime = Float.parseFloat(String.valueOf(videoView.getCurrentPosition() / 1000) + "." + String.valueOf((videoView.getCurrentPosition() / 100) % 10));
    try {
      endUrl = URLDecoder.decode(ads.get(adIndex).get("endUrl"), "UTF-8");
      encodedCarrier = URLEncoder.encode(carrierName, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      encodedCarrier = null;
    }
    adId = bannerMode ? ads.get(adIndex).get("bannerId") : ads.get(adIndex).get("squareId");
    url = String.format(Locale.US, "%s%s?t=%s&s=%s&ty=%s&c=%s&a=%s&dt=%s&dv=%s&cr=%s&lb=%s&cf=%d&pt=%.1f",
    		endUrl,
            ads.get(adIndex).get("endPath"),
            ads.get(adIndex).get("transactionId"),
            appId,
            deviceId,
            ads.get(adIndex).get("campaignId"),
            adId,
            "Android",
            android.os.Build.VERSION.RELEASE,
            encodedCarrier,
            null,
            contractFlag,
            playbackTime
            );
    return url;
  }//buildEndUrl

//------------------------------------------------------------------------------

  /**
   * Start or restart ad playback, will load new ads and start playing them.
   * Will automatically load a square or banner ad depending on the configured mode
   */
  public final void startAd() {
    if (this.videoView == null) {
      return;
    }
    if (appId == null) {
      return;
    }
    // Clears the flags from an earlier destroy or error so that a restart works.
    stopped = false;
    errored = false;
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    // The receiver is registered on the first start only; onDetachedFromWindow unregisters it.
    if (screenReceiver == null) {
      screenReceiver = new ScreenReceiver(this);
      this.context.registerReceiver(screenReceiver, filter);
    }
    fetchAd();
  }//startAd

//------------------------------------------------------------------------------

  /**
   * Cleanup method that should be called when this ad view is no longer needed
   */
  public final void destroy() {
    // Set first so that background jobs see the stop before their tasks are cancelled.
    stopped = true;
    if (fetchTask != null) {
      fetchTask.cancel(true);
    }
    if (trackingTask != null) {
      trackingTask.cancel(true);
    }
    if (videoView != null) {
      videoView.stopPlayback();
      // Nulling the field makes startAd and onWindowVisibilityChanged do nothing afterwards.
      videoView = null;
    }
    if (progressBar != null) {
      progressBar.setVisibility(GONE);
    }
    removeAllViews();
    this.setVisibility(GONE);
  }

//------------------------------------------------------------------------------

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

//------------------------------------------------------------------------------

  public void onCompletion(MediaPlayer player) {
    // Order matters: the end is reported before stopPlayback while the player still holds its
    // final position.
    progressBar.setVisibility(VISIBLE);
    reportEnd(false);
    completed = true;
    resumePosition = 0;
    videoView.stopPlayback();
    // Moves to the next ad in the list; once the last ad has played, the index resets and a new
    // list is fetched.
    if (ads.size() > (adIndex + 1)) {
      adIndex++;
      if (bannerMode == false) {
        movieUrl = ads.get(adIndex).get("squareMovieUrl");
      } else {
        movieUrl = ads.get(adIndex).get("bannerMovieUrl");
      }
      if (isOnline(this.context)) {
        // The URI is cleared before the next one is set so the same URL still reloads.
        videoView.setVideoURI(null);
        videoView.setVideoURI(Uri.parse(movieUrl));
      } else {
        if (listener != null) {
          errored = true;
          setVisibility(GONE);
          AdError error = new AdError("Connection error2");
          listener.onAdError();
        }

      }
    } else {
      adIndex = 0;
      videoView.setOnTouchListener(null);
      fetchAd();
    }
  }//onCompletion

//------------------------------------------------------------------------------

  protected void onDetachedFromWindow() {
    // Detaching tears everything down; the receiver may never have been registered, hence the
    // exception is ignored.
    stopped = true;
    if (listener != null) {
      AdError error = new AdError("Detached from window");
    }
    this.destroy();
    super.onDetachedFromWindow();
    try {
      this.context.unregisterReceiver(screenReceiver);
    } catch (Exception e) {
    }
  }

//------------------------------------------------------------------------------

  public boolean onError(MediaPlayer player, int val1, int val2) {

    if (listener != null) {
      errored = true;
      setVisibility(GONE);
      AdError error = new AdError("Connection error3");
      listener.onAdError();
    }

    // Handled here: the player shows no dialog of its own and calls no onCompletion.
    return true;
  }

//------------------------------------------------------------------------------

  public void onPrepared(MediaPlayer player) {
    // The video is prepared even while the window is hidden; in that case it pauses at once.
    if (windowVisible) {
      progressBar.setVisibility(INVISIBLE);
      resumePlayback();
      // The start is reported only for a fresh start, not for a resume.
      if (resumePosition == 0) {
        handler.postDelayed(reportStartRunnable, 1000);
      }

    } else {
      preparedHidden = true;
      pausePlayback();
    }
  }

//------------------------------------------------------------------------------

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (videoView != null) {
      if (visibility == VISIBLE) {
        // A saved position resumes; an ad prepared while hidden starts as onPrepared would have
        // started it; an ad still preparing starts from onPrepared.
        if (resumePosition > 0) {
          resumePlayback();
        }
        windowVisible = true;
        if (preparedHidden) {
          preparedHidden = false;
          onPrepared(null);
        }
      } else {
        pausePlayback();
        windowVisible = false;
      }
    }
  }
}
