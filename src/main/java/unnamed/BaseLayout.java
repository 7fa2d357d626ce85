/*
 * An abstract LinearLayout that shows a reward page either in an embedded WebView or in an
 * external browser through an ACTION_VIEW intent. Construction loads the site id, site key and
 * media id from RewardConfig, and the setters then adjust the shared fields that buildUrl turns
 * into a signed page URL. In WebView mode start() configures the WebView and asks for the
 * advertising ID. Both the success and the failure callback post a ViewUpdateRunnable to the main
 * looper, so the same view update follows whether or not an ID arrived. Setters must run before
 * start() for their values to reach the external-browser URL built there.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.SortedMap;

import net.gree.reward.sdk.RewardUtils;

public abstract class BaseLayout extends LinearLayout implements LoadCallback {

    protected WebView webView;
    protected RelativeLayout container;
    protected ProgressBar progressBar;
    protected String siteId;
    protected String siteKey;
    protected int mediaId = 0;
    protected String identifier = "";
    protected String extraParam = "";
    protected int extraCount = 0;
    protected String extraLabel = "";
    protected String extraValue = "";
    protected int campaignId = 0;
    protected boolean useExternalBrowser = false;
    private IdfaProvider idfaProvider;
    Context context;

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initConfig();
    }

    public BaseLayout(Context context) {
        super(context);
        this.context = context;
        initConfig();
    }

    /**
     * Only logs, under a fixed tag, when the value is null or the empty string; start() carries on
     * either way.
     */
    private static void logIfEmpty(String key, String value) {
        if (value == null || value.equals("")) {
            RewardUtils.log("GreeRewardPromotionLayoutBase", key + " is null or empty.");
        }
    }

    /**
     * Field initialisers have already set mediaId to 0 when this runs from a constructor, so it
     * always takes the configured value here, and a later setMediaId overrides it.
     */
    private void initConfig() {
        RewardConfig.init(context);

        siteId = RewardConfig.getSiteId();
        siteKey = RewardConfig.getSiteKey();
        mediaId = (mediaId == 0) ? RewardConfig.getMediaId() : mediaId;
    }

    /**
     * Each call queues a new ViewUpdateRunnable for this layout on the main thread, so view work
     * is not done on the thread that delivered the callback.
     */
    private void postOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new ViewUpdateRunnable(this));
    }

    @Override
    public void onFailure() {
        postOnMainThread();
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * progressBar must be assigned before a page finishes loading, or this call throws
     * NullPointerException.
     */
    public void onPageLoaded(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAdvertisingIdReady(AdvertisingIdClient.Info adInfo) {
        postOnMainThread();
    }

    public void setUseExternalBrowser(boolean useExternalBrowser) {
        this.useExternalBrowser = useExternalBrowser;
    }

    public void start() {
        super.setVisibility(View.VISIBLE);

        logIfEmpty("SITE_KEY", siteKey);
        logIfEmpty("SITE_ID", siteId);
        logIfEmpty("MEDIA_ID", String.valueOf(mediaId));
        logIfEmpty("IDENTIFIER", identifier);

        // This path builds a 'c' URL at once and requests no advertising ID, so the URL carries no
        // idfa unless an earlier WebView-mode start() created the provider.
        if (useExternalBrowser) {
            String actionUrl = buildUrl("c");

            Intent myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse(actionUrl));

            context.startActivity(myIntent);
        } else {
            // webView must be assigned before start() in WebView mode, or this throws
            // NullPointerException.
            webView.setWebViewClient(new GreeRewardWebViewClient(this));
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            if (RewardUtils.hasAdvertisingIdClient()) {
                idfaProvider = new IdfaProvider(context, this);
                idfaProvider.requestAdvertisingId();
            } else {
                // Without the advertising ID client this takes the same main-thread update path as
                // a delivered ID.
                onFailure();
            }
        }
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Starts from the base parameters, adds identifier and media_id, and signs everything with
     * siteKey against the page URL for the method and site. For example, campaignId 5 with md 'i'
     * adds campaign_id=5 and switches the method to 'r'. With md 'c' it adds the id and keeps 'c',
     * and with campaignId 0 it neither adds the id nor changes the method.
     */
    protected final String buildUrl(final String md) {
        SortedMap<String, String> params = RewardUtils.baseParams(context);
        String method = md;

        params.put("IDENTIFIER".toLowerCase(), identifier);
        params.put("MEDIA_ID".toLowerCase(), String.valueOf(mediaId));

        if ((campaignId != 0) && (method.equals("i") || method.equals("c"))) {
            params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
            method = method.equals("i") ? "r" : method;
        }
        // idfa is added only after this layout has created a provider and the provider's static
        // getter holds a value.
        if ((idfaProvider != null) && (IdfaProvider.getAdvertisingId() != null)) {
            params.put("idfa".toLowerCase(), String.valueOf(IdfaProvider.getAdvertisingId()));
        }

        return RewardUtils.signedUrl(RewardUtils.pageUrl(method, siteId), params, siteKey);
    }

    public boolean getUseExternalBrowser() {
        return useExternalBrowser;
    }

    protected void onReset() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back steps through the WebView history only when the view exists, is visible and has a
        // previous page. Otherwise the default key handling decides the result.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((webView != null) &&
                    (webView.getVisibility() == View.VISIBLE) &&
                    (webView.canGoBack())) {
                    webView.goBack();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }
}
