package jp.co.ixvomex.ad.adprofit;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that a web ad slot loads its page into.
 */
class Adprofit$AdprofitWebView extends WebView {
    /**
     * Only this package can create one.
     */
    Adprofit$AdprofitWebView(Context context) {
        super(context);
    }
}
