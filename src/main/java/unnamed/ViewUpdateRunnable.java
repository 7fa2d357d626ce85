package unnamed;

import android.view.View;

/**
 * Runs on the main thread once the advertising id is known (or not): shows the web view with its
 * progress bar and loads the offer page.
 */
final class ViewUpdateRunnable implements Runnable {
    private final BaseLayout layout;

    ViewUpdateRunnable(BaseLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // This touches views, so it must be posted to the main thread.
        layout.progressBar.setVisibility(View.VISIBLE);
        layout.webView.setVisibility(View.VISIBLE);
        // "i" is the wall method of pageUrl.
        layout.webView.loadUrl(layout.buildUrl("i"));
    }
}
