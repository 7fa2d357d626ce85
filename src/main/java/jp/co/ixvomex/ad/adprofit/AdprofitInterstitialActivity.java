package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows Adprofit$AdprofitInterstitial.currentInstance full screen (web, icon and house-ad
 * interstitials): the icon container of an Asterisk interstitial, else the loaded web view, else
 * (the house ad) the "999" url. The close button or back ends it and releases the interstitial.
 */
public class AdprofitInterstitialActivity extends Activity {
    private Adprofit$AdprofitInterstitial interstitial;
    private View shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial arrives through a static field, not the intent. If that field is null
        // or its Adprofit is gone, the screen closes at once.
        interstitial = Adprofit$AdprofitInterstitial.currentInstance;
        Adprofit adprofit = interstitial == null ? null : interstitial.adprofitRef.get();
        if (adprofit == null) {
            // Cleared before finish, so finish reports no close and releases nothing that was
            // never shown.
            interstitial = null;
            finish();
            return;
        }
        setContentView(R.layout.interstitial_page);
        FrameLayout frame = (FrameLayout) findViewById(R.id.interstitialFrame);

        if (interstitial.containerView != null) {
            shown = interstitial.containerView;
        } else if (interstitial.adView != null) {
            shown = interstitial.adView;
        } else {
            WebView web = new WebView(this);
            web.loadUrl(adprofit.getAdWebViewUrl());
            shown = web;
        }
        // the icon container keeps its size from its layout; a web view fills the page
        ViewGroup.LayoutParams params = shown.getLayoutParams();
        // A view can have only one parent, and addView throws if it already has one. The params
        // are read before this step.
        detach(shown);
        // Index 0 puts the ad under the close button, which stays on top.
        frame.addView(shown, 0, params != null ? params : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.interstitialClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        interstitial.setAdprofitEnabled(true);
        interstitial.notifyAdShown();
        adprofit.notifyInterstitialShow();
    }

    @Override
    public void finish() {
        // Back and the close button can both call finish. Clearing the field makes the close
        // report and release run once.
        if (interstitial != null) {
            Adprofit adprofit = interstitial.adprofitRef.get();
            interstitial.notifyAdCompleted();
            interstitial.setAdprofitEnabled(false);
            if (adprofit != null) {
                adprofit.notifyInterstitialClose();
            }
            // The view belongs to the interstitial, so it is taken out of this layout before the
            // interstitial is released.
            detach(shown);
            interstitial.release();
            interstitial = null;
        }
        super.finish();
    }

    private static void detach(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
