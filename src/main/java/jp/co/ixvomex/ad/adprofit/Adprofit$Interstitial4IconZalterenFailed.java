package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Runs when the ZalteRen icon in the interstitial fails. It empties every child of the container
 * but keeps the children themselves.
 */
class Adprofit$Interstitial4IconZalterenFailed implements Runnable {
    WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;
    WeakReference<ViewGroup> containerRef;

    public Adprofit$Interstitial4IconZalterenFailed(Adprofit ap, Activity activity, ViewGroup adContainer) {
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
                    // Shares the zalteRenIconDisabled flag with the banner icon path, so a disable
                    // from either side stops this.
                    if (adprofit.zalteRenIconDisabled) return;
                    adprofit.zalteRenIconDisabled = true;
                    int count = container.getChildCount();
                    for (int i = 0; i < count; i++) {
                        // Assumes that every child is a ViewGroup; any other child throws
                        // ClassCastException.
                        ViewGroup cont = (ViewGroup) container.getChildAt(i);
                        cont.removeAllViews();
                    }

                    if (adprofit.secondaryBanners != null && adprofit.secondaryBanners.zalterenIconAd != null) {
                        adprofit.secondaryBanners.zalterenIconAd.resetIcons();
                        adprofit.secondaryBanners.zalterenIconAd = null;
                    }
                    adprofit.displayAd(activity, container);

                }
            });
        }
    }
}
