package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The app maker's own icon ad: a page shown in the web view given in place of the Asterisk icons.
 */
class AdprofitMyCorpAd {
    private final String url;

    AdprofitMyCorpAd(String url) {
        this.url = url;
    }

    /**
     * Each call reloads the url that was fixed at construction into the given view.
     */
    final void loadAd(Activity activity, WebView webView) {
        webView.loadUrl(url);
    }
}
