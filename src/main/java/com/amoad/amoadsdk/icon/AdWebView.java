/*
 * Hosts an icon ad page in a transparent WebView. Once loadContent is called, it installs a
 * WebViewClientEX that carries the context, listener and params, and enables JavaScript, DOM
 * storage and zoom. It then loads a URL built from the same params.
 */
package com.amoad.amoadsdk.icon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.amoad.amoadsdk.convert.UrlParser;

import java.util.HashMap;

public final class AdWebView extends WebView {
  public AdWebView(Context context) {
    super(context);
    setBackgroundColor(Color.TRANSPARENT);
  }

  @SuppressLint("SetJavaScriptEnabled")
  public final void loadContent(WebListener listener, HashMap<String, String> params) {
    WebViewClientEX webViewClientEx = new WebViewClientEX();
    webViewClientEx.setContext(getContext());
    webViewClientEx.setListener(listener);
    webViewClientEx.setParams(params);
    setWebViewClient(webViewClientEx);
    setWebChromeClient(new WebChromeClient());
    getSettings().setJavaScriptEnabled(true);
    getSettings().setSaveFormData(true);
    getSettings().setSupportZoom(true);
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
    getSettings().setDomStorageEnabled(true);
    // This runs last, so the client and settings above already apply to the first page load.
    loadUrl(UrlParser.buildQueryUrl(params));
  }
}
