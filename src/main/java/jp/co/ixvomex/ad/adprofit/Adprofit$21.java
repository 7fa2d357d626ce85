/*
 * When run, checks whether the shared client has set pageLoaded. If it has not, the load is
 * treated as timed out by calling handleWebTimeout with the same WebView and URL.
 */
package jp.co.ixvomex.ad.adprofit;

import android.webkit.WebView;

class Adprofit$21 implements Runnable {
    final Adprofit adprofit;
    private final Adprofit$AdprofitNormalWebViewClient val$webViewClient;
    private final WebView val$wv;
    private final String val$url;

    Adprofit$21(Adprofit adprofit, Adprofit$AdprofitNormalWebViewClient webViewClient, WebView webView, String url) {
        this.adprofit = adprofit;
        this.val$webViewClient = webViewClient;
        this.val$wv = webView;
        this.val$url = url;
    }

    @Override
    public void run() {
        if (!this.val$webViewClient.pageLoaded) {
            Adprofit.handleWebTimeout(this.val$wv, this.val$webViewClient, this.val$url);
        }
    }
}
