/*
 * Builds the offer wall's views once, at construction. A web view fills a relative layout and a
 * progress bar is centred above it, since it is added later; that layout then fills this one. This
 * sets the inherited container, webView and progressBar fields that the page-loading code reads.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The offer wall a screen places: the web view with a progress bar over it, filling the layout.
 */
public class PromotionLayout extends BaseLayout {

    public PromotionLayout(Context context) {
        super(context);
        createViews();
    }

    private void createViews() {
        container = new RelativeLayout(context);
        webView = new WebView(context);
        webView.setWebChromeClient(new DefaultChromeClient());
        container.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(progressBar, center);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
