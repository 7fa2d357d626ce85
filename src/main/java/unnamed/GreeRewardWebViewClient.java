package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the layout when the offer page has loaded.
 */
final class GreeRewardWebViewClient extends WebViewClient {
    private final BaseLayout layout;

    GreeRewardWebViewClient(BaseLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // WebViewClient callbacks run on the main thread, so the layout may touch its views here.
        layout.onPageLoaded(view, url);
    }
}
