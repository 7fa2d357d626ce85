/*
 * Trigger display ad. The constructor reads keys and optional overrides from params, calls
 * UrlParser.openActivity for the wall activity, and dispatches a GET for the trigger.
 * TriggerCallback then posts TriggerLayoutRunnable or TriggerFallbackRunnable, which read this
 * view's package-private fields, call configureWebView and load HTML. A successful layout ends in
 * showTrigger.
 */
package com.amoad.amoadsdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.amoad.amoadsdk.connection.RequestDispatcher;
import com.amoad.amoadsdk.convert.AdIdentifierProvider;
import com.amoad.amoadsdk.convert.Endpoints;
import com.amoad.amoadsdk.convert.UrlParser;
import com.amoad.amoadsdk.util.Clock;
import com.amoad.amoadsdk.util.PreferenceUtils;
import com.amoad.amoadsdk.triggerimg.TriggerImageUtils;
import com.amoad.amoadsdk.triggerimg.TriggerImageView;

import java.util.HashMap;

/**
 * APSDK トリガーディスプレイ広告.
 */
public final class TriggerWebView extends WebView implements Refreshable {
  private HashMap<String, String> params;
  String triggerKey;
  String appKey;
  Activity activity;
  TriggerImageView triggerImage;

  /**
   * Fail image drawable name, with extension, used only by the fallback path; it is null when
   * trigger_fail_image is absent.
   */
  String failImage;
  /**
   * These dp overrides are null when their key is absent, and TriggerLayoutRunnable then takes the
   * values from the response.
   */
  String badgeWidthDp;
  String badgeHeightDp;
  String adWidthDp;
  String adHeightDp;

  public TriggerWebView(Context context, HashMap<String, String> params) {
    super(context);
    // In a layout editor preview the constructor stops here, so every field stays null and no
    // request is sent.
    if(isInEditMode()) return;
    // The context must be an Activity and params must be non-null, or construction throws.
    activity = (Activity) context;
    this.params = params;
    triggerKey = this.params.get("trigger_key");

    String paramsAppKey = this.params.get("app_key");
    // A missing or empty app_key falls back to UrlParser.getAppKey.
    appKey = (paramsAppKey == null || paramsAppKey.equals("")) ? UrlParser.getAppKey(context) : this.params.get("app_key");


    failImage = this.params.get("trigger_fail_image");
    badgeWidthDp = this.params.get("trigger_badge_width_dp");
    badgeHeightDp = this.params.get("trigger_badge_height_dp");
    adWidthDp = this.params.get("AdView_width_dp");
    adHeightDp = this.params.get("AdView_height_dp");
    setBackgroundColor(Color.TRANSPARENT);

    String endpoint = Endpoints.getImgTriggerUrl();
    Context activityContext = activity;

    UrlParser.openActivity(activityContext, AMoAdSdkWallActivity.class);
    HashMap<String, String> sendParams = new HashMap<String, String>();
    sendParams.put("appKey", appKey);
    sendParams.put("triggerKey", triggerKey);
    sendParams.put("os", "android");
    sendParams.put("os_ver", android.os.Build.VERSION.RELEASE);
    sendParams.put("sdk_ver", "2.5");
    sendParams.put("appVer", String.valueOf(UrlParser.getVersionCode(activityContext)));
    sendParams.put("apid", activityContext.getPackageName());
    // data[0] becomes uuid and data[1] becomes optout; both are fetched on the constructor's
    // thread.
    String[] data = AdIdentifierProvider.fetchAdIdentifiers(activityContext);

    sendParams.put("uuid", data[0]);
    sendParams.put("optout", data[1]);
    sendParams.put("hard_ver", android.os.Build.MODEL);

    RequestDispatcher.execute("GET", endpoint, sendParams, 3f, new TriggerCallback(this));
  }

  /**
   * Shared by both response paths, it touches the WebView, so it must run on the main thread. It
   * disables caching so each load refetches, attaches TriggerTouchListener so taps open the wall,
   * and installs an SDKWebViewClient in place of any earlier client.
   */
  @SuppressLint("SetJavaScriptEnabled")
  public static void configureWebView(WebView webview, Activity context, String appKey, String triggerKey) {
    webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webview.setBackgroundColor(Color.TRANSPARENT);
    webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    webview.getSettings().setJavaScriptEnabled(true);
    webview.setVerticalScrollBarEnabled(false);
    webview.setHorizontalScrollBarEnabled(false);
    webview.setFocusable(false);
    webview.clearCache(true);
    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webview.setOnTouchListener(new TriggerTouchListener(context, triggerKey, appKey));
    webview.setWebViewClient(new SDKWebViewClient());
  }

  public final void showTrigger(View view, String displayInterval, String width, String height, String imageUrl) {
    //保存されている日時の取得
    SharedPreferences sp = activity.getSharedPreferences("wall_activity_info", Context.MODE_PRIVATE);
    String today = DateUtils.formatDateTime(activity, Clock.now().getTime(), DateUtils.FORMAT_SHOW_DATE);
    String lastClickDate = PreferenceUtils.getString(sp,"TriggerImg_Last_Click_Date");
    // True unless the stored click date string matches today's formatted date; the image is shown
    // only then and when the interval is exactly 0.
    boolean notClickedToday = !today.equals(lastClickDate);

    if (notClickedToday && "0".equals(displayInterval)) {
      TriggerImageUtils.prepare(this.activity);
      // The overlay is created and added to the activity content only once; later calls reuse it
      // and just call show.
      if(triggerImage == null) {
        triggerImage = new TriggerImageView(this.activity, view, width, height, imageUrl);
        activity.addContentView(triggerImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      }
      triggerImage.show(view);
    }
  }

  @Override
  public final void refresh() {
    // Does nothing until showTrigger has created the overlay, and it skips the date and interval
    // checks.
    if(triggerImage != null) {
      triggerImage.show((View)getParent());
    }
  }
}
