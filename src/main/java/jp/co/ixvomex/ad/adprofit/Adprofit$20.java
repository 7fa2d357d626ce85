/*
 * Chrome client for an ad WebView. It watches load progress for a stall and passes pop-up window
 * requests to a new WebView that uses the same page client.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class Adprofit$20 extends WebChromeClient {
    final Adprofit adprofit;
    private final Adprofit$AdprofitNormalWebViewClient val$webViewClient;
    private final String val$url;
    private final Activity val$activity;
    /**
     * Captured when this client is created, so the 10-second limit below counts from construction,
     * not from the start of any later page load.
     */
    long startTime = System.currentTimeMillis();

    Adprofit$20(Adprofit adprofit, Adprofit$AdprofitNormalWebViewClient webViewClient, String url, Activity activity) {
        this.adprofit = adprofit;
        this.val$webViewClient = webViewClient;
        this.val$url = url;
        this.val$activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        long finishTime = System.currentTimeMillis();
        // A timeout fires only while progress is under 100 and more than 10000 ms have passed. For
        // example, progress 60 at 10001 ms calls handleWebTimeout, while progress 100 never does.
        // The check repeats on every later progress event, so it can fire more than once.
        if (newProgress < 100 && finishTime - this.startTime > 10000L) {
            String message = "webview original timeout " + newProgress;
            Adprofit.handleWebTimeout(view, this.val$webViewClient, this.val$url);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The new window gets its own WebView with the shared webViewClient and is handed back
        // through the WebViewTransport in resultMsg. Returning true tells WebView that the window
        // was created.
        WebView newWebView = new WebView(this.val$activity);
        newWebView.setWebViewClient(this.val$webViewClient);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
