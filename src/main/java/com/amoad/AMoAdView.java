/** AMoAd's banner view. */
package com.amoad;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amoad.amoadsdk.convert.AdIdentifierProvider;
import com.amoad.net.AdRequest;
import com.amoad.net.AdResponse;
import com.amoad.net.EmptyResponse;
import com.amoad.net.GiftextContent;
import com.amoad.net.HtmlContent;
import com.amoad.net.HttpExecutor;
import com.amoad.net.ImageContent;
import com.amoad.net.Response;
import com.amoad.net.UrlRequest;
import com.amoad.segs.SegsStoreBridge;

/**
 * The banner: {@link #requestAd(String)} requests an ad for the site id through com.amoad.net off the main
 * thread and shows it (html page, image, animated image or image with text); a tap opens the ad's
 * link. The listener hears onAdShown() when an ad is shown, onAdFailed() when the request failed, onNoAd() when there was
 * no ad. A reply's "rotation" (seconds) loads the next ad, sending back the reply's aid and fq.
 */
public class AMoAdView extends android.widget.FrameLayout {
    /**
     * This handler is bound to the main looper. Replies from background threads are posted here so
     * views are only touched on the main thread. The rotation reload is queued here too, and
     * onDetachedFromWindow clears everything pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMoAdListener listener;
    private String sid;
    /**
     * aid and fq stay null until an ad has been shown. After that, each request sends back the
     * values from the last shown reply.
     */
    private String aid;
    private String fq;

    public AMoAdView(Context context) {
        super(context);
    }

    /** Sets the site id and starts loading the ad. */
    public void requestAd(String sid) {
        this.sid = sid;
        load();
    }

    /** Sets the listener that hears the result. */
    public void setListener(AMoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The fields are copied into finals before the thread starts, so the request uses the values
     * as of this call. The identifier fetch, the segment load and the HTTP call all block on the
     * new thread. Only show() runs on the main thread.
     */
    private void load() {
        final Context context = getContext();
        final String sid = this.sid, aid = this.aid, fq = this.fq;
        new Thread(new Runnable() {
            public void run() {
                String[] ids = AdIdentifierProvider.fetchAdIdentifiers(context);
                SegsStoreBridge segs = new SegsStoreBridge();
                segs.attachContext(context);
                segs.loadSegs();
                String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                // Boolean.parseBoolean gives true only for "true" in any case. Any other value,
                // null included, gives false.
                AdRequest request = new AdRequest(context, appName, sid, ids[0], "adid", Boolean.parseBoolean(ids[1]),
                        segs.readSegs(), aid, fq);
                final Response response = HttpExecutor.execute(request, System.getProperty("http.agent"));
                handler.post(new Runnable() {
                    public void run() {
                        show(response);
                    }
                });
            }
        }).start();
    }

    /**
     * The order of checks matters. An EmptyResponse means onNoAd. Anything that is not an
     * AdResponse, is marked failed, or has content contentView cannot build means onAdFailed. In
     * every failure case the current ad stays and no rotation is scheduled, so reloading stops.
     */
    private void show(Response response) {
        if (response instanceof EmptyResponse) {
            if (listener != null) listener.onNoAd();
            return;
        }
        AdResponse ad = response instanceof AdResponse ? (AdResponse) response : null;
        View view = ad == null || ad.failed ? null : contentView(ad);
        if (view == null) {
            if (listener != null) listener.onAdFailed();
            return;
        }
        // The old ad is removed only once a new view exists.
        removeAllViews();
        // Sizes arrive in dp. A width or height of zero or less becomes WRAP_CONTENT through px().
        addView(view, new LayoutParams(px(ad.width), px(ad.height)));
        aid = ad.aid;
        fq = ad.fq;
        // The impression URL is fetched on its own thread and its reply is ignored, so it never
        // delays onAdShown.
        if (!TextUtils.isEmpty(ad.impression)) {
            final String impression = ad.impression;
            new Thread(new Runnable() {
                public void run() {
                    HttpExecutor.execute(new UrlRequest(impression), System.getProperty("http.agent"));
                }
            }).start();
        }
        if (listener != null) listener.onAdShown();
        // rotation is in seconds. For example, 30 posts the reload after 30 * 1000 = 30000 ms.
        if (ad.rotation > 0) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    // A view that has been taken out of its parent does not request again.
                    if (getParent() != null) load();
                }
            }, ad.rotation * 1000);
        }
    }

    /**
     * Unknown content gives null, which show() reports as onAdFailed.
     */
    private View contentView(AdResponse ad) {
        if (ad.content instanceof HtmlContent) {
            HtmlContent html = (HtmlContent) ad.content;
            WebView web = webView();
            // Inline HTML is preferred. Without it, the page at iframeLocation is loaded instead.
            if (!TextUtils.isEmpty(html.html)) {
                web.loadDataWithBaseURL(null, html.html, "text/html", "UTF-8", null);
            } else {
                web.loadUrl(html.iframeLocation);
            }
            return web;
        }
        if (ad.content instanceof ImageContent) {
            final ImageContent image = (ImageContent) ad.content;
            if (image.animated) {
                // a web view plays the GIF; the link goes through its client
                WebView web = webView();
                // NO_WRAP keeps the Base64 on one line so the data URI has no line breaks. The
                // image is wrapped in a link so a tap reaches the web view client's
                // shouldOverrideUrlLoading.
                String src = "data:image/gif;base64," + Base64.encodeToString(image.animation.getData(), Base64.NO_WRAP);
                web.loadDataWithBaseURL(null, "<html><body style=\"margin:0\"><a href=\"" + TextUtils.htmlEncode(image.href)
                        + "\"><img src=\"" + src + "\" style=\"width:100%;height:100%\"/></a></body></html>", "text/html", "UTF-8", null);
                return web;
            }
            ImageView view = new ImageView(getContext());
            view.setImageBitmap(image.bitmap);
            view.setOnClickListener(opener(image.href));
            return view;
        }
        if (ad.content instanceof GiftextContent) {
            GiftextContent giftext = (GiftextContent) ad.content;
            LinearLayout row = new LinearLayout(getContext());
            try {
                // The colour is taken with or without a leading '#', so "ff0000" becomes
                // "#ff0000". A null or unparsable colour throws and is caught below.
                row.setBackgroundColor(Color.parseColor(giftext.color.startsWith("#") ? giftext.color : "#" + giftext.color));
            } catch (Exception e) {
                // no usable colour: the row stays clear
            }
            ImageView icon = new ImageView(getContext());
            icon.setImageBitmap(giftext.bitmap);
            row.addView(icon);
            TextView title = new TextView(getContext());
            title.setText(giftext.title);
            row.addView(title);
            row.setOnClickListener(opener(giftext.href));
            return row;
        }
        return null;
    }

    /**
     * Every navigation in these web views is routed to open() and returns true, so the banner
     * never leaves its ad page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private WebView webView() {
        WebView web = new WebView(getContext());
        web.getSettings().setJavaScriptEnabled(true);
        web.setBackgroundColor(Color.TRANSPARENT);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                open(url);
                return true;
            }
        });
        return web;
    }

    private View.OnClickListener opener(final String url) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                open(url);
            }
        };
    }

    /** The context may be the Application: the browser starts in a task of its own. */
    private void open(String url) {
        // A null or empty link does nothing.
        if (TextUtils.isEmpty(url)) return;
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // nothing can show the link
        }
    }

    /**
     * dp is multiplied by the screen density and truncated. For example, 320 dp at density 2.0
     * gives 640 px.
     */
    private int px(int dp) {
        return dp > 0 ? (int) (dp * getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null token removes every pending callback on the handler, including a queued rotation
        // reload.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
