/*
 * Runs when the nend icon inside an interstitial fails. On the UI thread it empties each child of
 * the container, drops the nend icon ad from secondaryBanners, and asks Adprofit for another ad in
 * the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class Adprofit$Interstitial4IconNendFailed implements Runnable {
    WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;
    WeakReference<ViewGroup> containerRef;

    public Adprofit$Interstitial4IconNendFailed(Adprofit ap, Activity activity, ViewGroup adContainer) {
        adprofitRef = new WeakReference<Adprofit>(ap);
        activityRef = new WeakReference<Activity>(activity);
        containerRef = new WeakReference<ViewGroup>(adContainer);
    }

    @Override
    public void run() {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup container = containerRef.get();
        if (adprofit != null && activity != null && container != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // nendIconDisabled guards against repeated failure reports, so the cleanup and
                    // the displayAd call happen at most once while the flag stays set.
                    if (adprofit.nendIconDisabled) return;
                    adprofit.nendIconDisabled = true;
                    int count = container.getChildCount();
                    for (int i = 0; i < count; i++) {
                        // Each child must be a ViewGroup, or the cast throws. The children stay in
                        // place and only their contents are removed.
                        ViewGroup cont = (ViewGroup) container.getChildAt(i);
                        cont.removeAllViews();
                    }

                    if (adprofit.secondaryBanners != null && adprofit.secondaryBanners.nendIconAd != null) {
                        adprofit.secondaryBanners.nendIconAd.resetIcons();
                        adprofit.secondaryBanners.nendIconAd = null;
                    }
                    adprofit.displayAd(activity, container);

                }
            });
        }
    }
}
