/*
 * An AsyncTask that reports a tap on the trigger image. doInBackground ignores its arguments and
 * builds the query from the key fields, the package name and the first ad identifier. It then
 * sends a GET to the click address, derived from the image trigger URL.
 */
package com.amoad.amoadsdk.triggerimg;

import android.app.Activity;
import android.os.AsyncTask;

import com.amoad.amoadsdk.connection.HttpConnector;
import com.amoad.amoadsdk.convert.AdIdentifierProvider;
import com.amoad.amoadsdk.convert.Endpoints;

import java.util.HashMap;

/**
 * Reports a tap on the trigger image: a GET beside the image's impression URL (".../click/image").
 */
public final class TriggerClickTask extends AsyncTask<String, Void, Void> {
  private final Activity activity;
  private final String appKey;
  private final String triggerKey;

  public TriggerClickTask(Activity activity, String appKey, String triggerKey) {
    this.activity = activity;
    this.appKey = appKey;
    this.triggerKey = triggerKey;
  }

  @Override
  protected final Void doInBackground(String... args) {
    HashMap<String, String> params = new HashMap<String, String>();
    if (appKey != null) params.put("appKey", appKey);
    if (triggerKey != null) params.put("triggerKey", triggerKey);
    params.put("os", "android");
    params.put("sdk_ver", "2.5");
    params.put("apid", activity.getPackageName());
    // The identifier lookup blocks, which is why it runs here in doInBackground.
    params.put("uuid", AdIdentifierProvider.fetchAdIdentifiers(activity)[0]);
    // Every "/imp/" in the URL is replaced, so ".../imp/image" becomes ".../click/image".
    HttpConnector.request("GET", Endpoints.getImgTriggerUrl().replace("/imp/", "/click/"), params, 3f);
    return null;
  }
}
