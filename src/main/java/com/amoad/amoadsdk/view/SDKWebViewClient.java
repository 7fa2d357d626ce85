package com.amoad.amoadsdk.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the trigger image: the page only shows the image (taps go to TriggerTouchListener), so
 * it never navigates away.
 */
final class SDKWebViewClient extends WebViewClient {
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // True for every URL, so no link inside the page ever loads.
    return true;
  }
}
