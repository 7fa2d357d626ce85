package jp.co.ixvomex.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.ad.Ad;

/**
 * Ads that the game places by handle, like the overlay web views: move and removeFromSuperview of
 * OSServiceHelpers act on the AdObject kept under the handle.
 */
public abstract class AdServiceHelpers extends OSServiceHelpers {

    /**
     * A banner on the screen: its container and the Adprofit that fills it. Released with destroy
     * alone, as stopAd would stop the one rotation, which is the rotating banner's.
     */
    static class AdObject {
        View adParent;
        Adprofit adprofit;

        void release() {
            // The ad is destroyed before its container leaves the window.
            adprofit.destroy();
            // The parent check lets release run on a container that was never attached or has
            // already been removed.
            if (adParent.getParent() != null) {
                ((ViewGroup) adParent.getParent()).removeView(adParent);
            }
        }
    }

    /**
     * Shows the game's banner (Ad.createGameBannerAd) in a container at x, y (pixels, top left of the
     * game's screen) of width x height pixels. The handle is returned at once; the banner is made on
     * the UI thread.
     */
    public static int createBannerAd(final int x, final int y, final int width, final int height) {
        final Activity activity = MyHelpers.currentActivity;
        // The handle is reserved on the caller's thread so it can be returned at once. It holds no
        // AdObject until the runnable below runs.
        final int handle = reserveHandle();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = new FrameLayout(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = x;
                params.topMargin = y;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(container, params);

                AdObject ad = new AdObject();
                ad.adParent = container;
                ad.adprofit = Ad.createGameBannerAd();
                // Stored before startAd, so the handle reaches the ad while it is still loading.
                replaceHandleObject(handle, ad);
                ad.adprofit.startAd(activity, container);
            }
        });
        return handle;
    }

    /** The game's interstitials, made at the first showInterstitial. */
    static Adprofit interstitial;

    /**
     * Called by the game: shows the first ready interstitial, at most once a minute; the first call
     * and each show start the preloading of the next. The game asks only while its screen is in
     * front, so a Millennial overlay (which reports no close) has closed by then.
     */
    public static void showInterstitial() {
        final Activity activity = MyHelpers.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial == null) {
                    interstitial = Ad.createInterstitialAd();
                }
                // The previous interstitial is marked closed before the next show, since one
                // network never reports its close.
                interstitial.onCloseInterstitial();
                interstitial.showInterstitial(activity, false);
            }
        });
    }
}
