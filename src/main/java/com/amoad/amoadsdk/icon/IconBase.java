/*
 * Holds the listener handed to the icon ad web view, and clearListener resets it to null.
 */
package com.amoad.amoadsdk.icon;

import android.content.Context;

public class IconBase extends SizedFrameLayout {
  protected WebListener listener = null;

  public IconBase(Context context) {
    super(context);
  }

  public final void clearListener() {
    listener = null;
  }
}
