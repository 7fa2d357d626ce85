package jp.co.ixvomex.ranking;

import android.view.View;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/** The web view client of a WebActivity: its progress view and the screen it belongs to. */
class DefaultWebViewClient extends WebViewClient {
	/**
	 * Set by WebActivity.onCreate from the layout's progress view.
	 */
	View progressBar;
	/**
	 * Held weakly, so the client does not keep a closed screen alive.
	 */
	WeakReference<WebActivity> activityRef;
}
