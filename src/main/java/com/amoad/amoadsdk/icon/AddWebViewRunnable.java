/*
 * Runs on the thread of the Handler given to DeviceInfoLoader, after identifiers are in params,
 * and adds a wrap-content AdWebView to the icon view and starts its load.
 */
package com.amoad.amoadsdk.icon;

import android.view.ViewGroup;

final class AddWebViewRunnable implements Runnable {
  final DeviceInfoLoader owner;

  AddWebViewRunnable(DeviceInfoLoader owner) {
    this.owner = owner;
  }

  public final void run() {
    AdWebView webview = new AdWebView(owner.owner.getContext());
    owner.owner.addView(webview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    webview.loadContent(owner.owner.listener, owner.owner.params);
  }
}
