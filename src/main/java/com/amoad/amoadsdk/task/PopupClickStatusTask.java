/*
 * Requests a URL on a background thread and records the HTTP status code as a string in the
 * popup_info preferences, under the key popupId followed by _click_status.
 */
package com.amoad.amoadsdk.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public final class PopupClickStatusTask extends AsyncTask {
  private Activity activity = null;
  private String  url = "";
  private String  popupId = "";
  
  public PopupClickStatusTask(String url, Activity activity, String popupId) {
    this.activity = activity;
    this.url      = url;
    this.popupId  = popupId;
  }

  @Override
  protected final Object doInBackground(Object... params) {
    return fetchStatus();
  }
  
  @Override
  protected final void onPostExecute(Object result) {
    // Runs on the UI thread after doInBackground: for popupId p1 and a 200 response it writes
    // p1_click_status=200 synchronously through commit, and a null result removes the key.
    String statusCode = (String)result;
    SharedPreferences pref = activity.getSharedPreferences("popup_info", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putString(popupId + "_click_status", statusCode);
    editor.commit();
  }
    
  /**
   * Any exception, such as a malformed URL or a connection error, is caught and yields null
   * instead of a code.
   */
  private String fetchStatus() {
    String statusCode = null;
    try {
      URL u = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) u.openConnection();
      conn.setRequestMethod("GET");
      conn.connect();
      statusCode = String.valueOf(conn.getResponseCode());
    }catch (Exception e) {
      // do nothing
    }
    return statusCode;
  }
}
