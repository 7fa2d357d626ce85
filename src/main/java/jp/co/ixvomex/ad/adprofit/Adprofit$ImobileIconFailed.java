/*
 * Runs when the imobile icon ad fails. It takes that icon's layout out of the container and asks
 * Adprofit to display another ad there. The outer run only checks the weakly held peers; the
 * actual work is posted to the UI thread.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

class Adprofit$ImobileIconFailed implements Runnable {
    WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;
    WeakReference<ViewGroup> containerRef;
    WeakReference<LinearLayout> layoutRef;

    public Adprofit$ImobileIconFailed(Adprofit adprofit, Activity activity, ViewGroup container, LinearLayout layout) {
        adprofitRef = new WeakReference<Adprofit>(adprofit);
        activityRef = new WeakReference<Activity>(activity);
        containerRef = new WeakReference<ViewGroup>(container);
        layoutRef = new WeakReference<LinearLayout>(layout);
    }

    @Override
    public void run() {
    	final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup container = containerRef.get();
        final LinearLayout layout = layoutRef.get();
        if (adprofit != null && activity != null && container != null && layout != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The disabled flag makes this run once: a second failure report returns
                    // before removing anything or calling displayAd again.
                    if (adprofit.imobileIconDisabled) return;
                	adprofit.imobileIconDisabled = true;
                    container.removeView(layout);
                    if (adprofit.secondaryBanners != null && adprofit.secondaryBanners.imobileIconAd != null) {
                        // The failed icon ad is reset and dropped from secondaryBanners before the
                        // next ad is requested, so displayAd no longer sees it.
                        adprofit.secondaryBanners.imobileIconAd.resetIcons();
                        adprofit.secondaryBanners.imobileIconAd = null;
                    }
                    adprofit.displayAd(activity, container);
                }
            });
        }
    }
}
