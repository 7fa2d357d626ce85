package jp.co.ixvomex.ranking;

import android.os.Bundle;
import android.webkit.WebView;

import jp.co.ixvomex.activities.GameBaseActivity;

/**
 * A screen around one web view: the subclass sets layoutId and webViewClient before calling onCreate.
 */
public class WebActivity extends GameBaseActivity {
	protected int layoutId;
	protected DefaultWebViewClient webViewClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain views with the ids webview and progress.
		setContentView(layoutId);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// webViewClient must already be set, since its progressBar is filled in on the next line.
		webView.setWebViewClient(webViewClient);
		webViewClient.progressBar = findViewById(R.id.progress);
	}
}
