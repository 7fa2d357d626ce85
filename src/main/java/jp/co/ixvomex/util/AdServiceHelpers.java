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

    /** A banner on the screen: its container and the Adprofit that fills it. */
    static class AdObject {
        View adParent;
        Adprofit adprofit;

        void release() {
            adprofit.stopAd();
            adprofit.destroy();
            if (adParent.getParent() != null) {
                ((ViewGroup) adParent.getParent()).removeView(adParent);
            }
        }
    }

    /**
     * Starts the rotating banner in a container at x, y (pixels, top left of the game's screen) of
     * width x height pixels. The handle is returned at once; the banner is made on the UI thread.
     */
    public static int createBannerAd(final int x, final int y, final int width, final int height) {
        final Activity activity = MyHelpers.currentActivity;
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
                ad.adprofit = Ad.createBannerAd();
                replaceHandleObject(handle, ad);
                ad.adprofit.startAd(activity, container);
            }
        });
        return handle;
    }
}
