package jp.maru.mrd.wall.mediation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WallWebViewActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String html = getIntent().getStringExtra("html");
        // Without the extra, no content view is set and the window stays blank.
        if (html != null) {
            if (MediationConfig.logLevel > 0) {
                Log.v("jp.maru.mrd.wall.mediation", html);
            }
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // File access is turned off; on API 16 and up, file URLs are also denied access to
            // other origins.
            webView.getSettings().setAllowFileAccess(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Loading now...");
            // A spinner; the dialog can be cancelled by the user.
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(true);
            pd.show();
            webView.setWebViewClient(new WebViewClient() {
                // Set once an http or https navigation passes through shouldOverrideUrlLoading,
                // and never reset.
                protected boolean httpLoaded = false;

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every finished page, so each newly loaded page also gets the
                    // replaced window.close.
                    view.loadUrl("javascript:window = new Object(); window.close = function() {location.href='mrdwall://closeview'};");
                    // The dialog is dismissed only after an http or https navigation has been seen;
                    // before that, finishing the base HTML leaves it showing.
                    if (this.httpLoaded) {
                        pd.dismiss();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean flag;
                    if (MediationConfig.logLevel > 0) {
                        Log.v("jp.maru.mrd.wall.mediation", url);
                    }
                    String[] arrClass = url.split("://");
                    if (arrClass.length > 0) {
                        if (arrClass[0].equals("mrdwall")) {
                            if (arrClass[1].equals("closeview")) {
                                pd.dismiss();
                                WallWebViewActivity.this.finish();
                                // Returning false lets the WebView go on, but the dialog is
                                // already gone and the activity is finishing.
                                return false;
                            }
                        } else if (arrClass[0].equals("http") || arrClass[0].equals("https")) {
                            // http and https URLs are not overridden and are loaded in the WebView.
                            this.httpLoaded = true;
                        } else if (arrClass[0].equals("market")) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            WallWebViewActivity.this.startActivity(marketIntent);
                            // Returning true stops the WebView from loading the market URL itself.
                            return true;
                        }
                    }
                    // All other URLs, including http and https, reach the default, which returns
                    // false so the WebView loads them.
                    flag = super.shouldOverrideUrlLoading(view, url);
                    return flag;
                }
            });
            webView.loadDataWithBaseURL("file:///asset/", html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
