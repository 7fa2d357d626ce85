/*
 * Icon ad container. Construction tries to open the wall activity, and the catch ignores any
 * failure, such as a context that is not an Activity. loadIcon then fills params on a worker
 * thread before posting back to add the web view.
 */
package com.amoad.amoadsdk.icon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.amoad.amoadsdk.convert.UrlParser;

public class IconView extends IconBase {

  public IconView(Context context) {
    super(context);
    setBackgroundColor(Color.TRANSPARENT);
    try {
      Activity activity = (Activity) context;
      UrlParser.openActivity(activity, AMoAdSdkWallActivity.class);
    } catch(Exception e) {
    }
  }

  public final boolean loadIcon() {
    // A Handler created without a Looper argument binds to the calling thread's Looper, so
    // loadIcon must run on a thread that has one.
    Handler h = new Handler();
    new Thread(new DeviceInfoLoader(this, h)).start();
    return true;
  }
}
