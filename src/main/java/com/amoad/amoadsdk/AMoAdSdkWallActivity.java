/*
 * Builds the offer wall screen in code: a FrameLayout holds a full-screen WebView, a loading layer
 * over it and a close button on top. The app key comes from the intent and is saved, or else is
 * read back from what was saved. The deliver check starts each time the activity is created. The
 * wall page's address is built on a worker thread and then loaded on the UI thread. WallClient
 * hides the loading layer when a page finishes and handles every link itself.
 */
package com.amoad.amoadsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amoad.amoadsdk.convert.ActionType;
import com.amoad.amoadsdk.convert.UrlParser;
import com.amoad.amoadsdk.wall.ImageData;
import com.amoad.amoadsdk.wall.WallUtil;
import com.amoad.amoadsdk.wall.WallViewUtil;

/**
 * AppliPromotion offer wall: the wall page full screen, a loading image until it has loaded, and a
 * close button. Optional String extras "appKey" (else the key kept from an earlier wall) and
 * "triggerKey" (set when a trigger image opened it). A tapped app opens outside (WallUtil.openLink);
 * xapp://close (or closeWallFromPre, closePreroll) closes the wall, xapp://reload reloads it.
 */
public class AMoAdSdkWallActivity extends Activity {
    /**
     * These fields are package-private so WallClient can reach the container, the loading layer
     * and the page.
     */
    FrameLayout containerView;
    LinearLayout loadingView;
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appKey = getIntent().getStringExtra("appKey");
        // A non-empty extra is used and saved for later walls. A missing or empty one falls back
        // to the saved key, which may be null; buildWallUrl then leaves appKey out.
        if (TextUtils.isEmpty(appKey)) {
            appKey = UrlParser.getAppKey(this);
        } else {
            UrlParser.saveAppKey(this, appKey);
        }
        // The key is copied into a final local so the worker thread below can capture it.
        final String key = appKey;
        final String triggerKey = getIntent().getStringExtra("triggerKey");
        ImageData images = new ImageData();

        containerView = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WallClient());
        // The WebView is added first so that the loading layer and the close button, added after
        // it, draw above it.
        containerView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = new LinearLayout(this);
        loadingView.setGravity(Gravity.CENTER);
        ImageView placeholder = new ImageView(this);
        placeholder.setImageBitmap(BitmapFactory.decodeStream(WallUtil.decodeBase64Image(images.placeholderPng)));
        loadingView.addView(placeholder);
        // The loading layer fills the container and hides the page until onPageFinished removes
        // it.
        containerView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView closeImage = new ImageView(this);
        View closeButton = closeImage;
        try {
            closeImage.setImageBitmap(BitmapFactory.decodeStream(WallUtil.decodeBase64Image(images.closeButtonPng)));
        } catch (IllegalArgumentException e) {
            // the embedded close image is no valid Base64 (its data lost characters): a plain mark stands in
            TextView mark = new TextView(this);
            mark.setText("\u00d7");
            mark.setTextSize(32);
            closeButton = mark;
        }
        // The listener goes on whichever view stands in as the button, the image or the text mark.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The button is added last so it sits at the top right above both the page and the loading
        // layer.
        containerView.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(containerView);

        UrlParser.startDeliverCheck(this);
        // The page address holds the advertising id, which is read off the main thread.
        new Thread(new Runnable() {
            public void run() {
                final String url = UrlParser.buildWallUrl(AMoAdSdkWallActivity.this, key, triggerKey);
                runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }
        }).start();
    }

    final class WallClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            WallViewUtil.hideLoadingView(loadingView, containerView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (UrlParser.isXappUrl(url)) {
                ActionType action = UrlParser.parseAction(url);
                if (action == ActionType.close || action == ActionType.closeWallFromPre || action == ActionType.closePreroll) {
                    finish();
                } else if (action == ActionType.reload) {
                    view.reload();
                }
                return true;
            }
            // Any other link opens outside the wall, and the wall stays open.
            WallUtil.openLink(AMoAdSdkWallActivity.this, url);
            return true;
        }
    }
}
