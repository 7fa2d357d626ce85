/*
 * Keeps the string parameters that form the ad request: the constructor seeds OS, device and app
 * details, and mergeParams lets callers add entries or override them.
 */
package com.amoad.amoadsdk.icon;

import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

import com.amoad.amoadsdk.util2.PackageUtil;

import java.util.HashMap;

public class ParamsFrameLayout extends FrameLayout{
  protected HashMap<String, String> params = new HashMap<String, String>();

  public ParamsFrameLayout(Context context) {
    super(context);
    params.put("os", "android");
    params.put("sdk_ver", "2.5");
    params.put("os_ver", Build.VERSION.RELEASE);
    params.put("hard_ver", Build.MODEL);
    params.put("appVer", PackageUtil.getVersionName(getContext()));
    params.put("apid", getContext().getPackageName());
  }

  /**
   * Copies each entry whose key and value are both non-null and overwrites seeded ones, so merging
   * os=x replaces android; it returns false only for a null map and true even for an empty one.
   */
  public final boolean mergeParams(HashMap<String, String> parameters) {
    if (parameters != null) {
      for (String key : parameters.keySet()) {
        String value = parameters.get(key);
        if (key != null && value != null) {
          params.put(key, value);
        }
      }
      return true;
    }
    return false;
  }
}
