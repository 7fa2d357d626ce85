/*
 * Background task that reads the app key, name and appendix from the FlagOption config and passes
 * them, with the context and popup id, to UrlParser.sendAppInfo.
 */
package com.amoad.amoadsdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.amoad.amoadsdk.convert.ConfigKey;
import com.amoad.amoadsdk.convert.UrlParser;
import com.amoad.amoadsdk.option.FlagOption;

public final class AppInfoSendTask extends AsyncTask {
  private FlagOption config = null;
  private Context context;
  private String popupId;

  public AppInfoSendTask(FlagOption config,Context context,String popupId) {
    this.config = config;
    this.context = context;
    this.popupId = popupId;
  }

  @Override
  protected final Object doInBackground(Object... params) {
    // This runs off the UI thread; the task has no onPostExecute, so the null result is simply
    // dropped.
    UrlParser.sendAppInfo(config.get(ConfigKey.appKey), config.get(ConfigKey.name), config.get(ConfigKey.appendix), context, popupId);
    return null;
  }
}
