package com.amoad.amoadsdk.icon;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amoad.amoadsdk.convert.XappUrlHelper;
import com.amoad.amoadsdk.wall.WallUtil;

import java.util.HashMap;

/**
 * Client of the icon page: a tapped icon's link opens outside (store page or browser) through
 * WallUtil.openLink; xapp:// links are SDK commands and never load.
 */
final class WebViewClientEX extends WebViewClient {
  private Context context;
  private WebListener listener;
  private HashMap<String, String> params;

  void setContext(Context context) {
    this.context = context;
  }

  void setListener(WebListener listener) {
    this.listener = listener;
  }

  void setParams(HashMap<String, String> params) {
    this.params = params;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (XappUrlHelper.isXappUrl(url)) {
      return true;
    }
    // Every other link opens outside, and the icon page itself never moves, because both branches
    // return true.
    WallUtil.openLink(context, url);
    return true;
  }
}
