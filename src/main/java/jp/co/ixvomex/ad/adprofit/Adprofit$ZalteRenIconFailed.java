/*
 * Handles a failed zalteren icon ad. It removes the icon's root view from the container, drops the
 * icon ad from secondaryBanners, and asks Adprofit to fill the container with another ad. The weak
 * references are checked on the caller's thread, while the view work runs on the UI thread.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Runs when the ZalteRen icon ad fails. It holds only weak references, so a pending callback never
 * keeps the Activity or its views alive; if any referent is gone, nothing happens.
 */
class Adprofit$ZalteRenIconFailed implements Runnable {
    WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;
    WeakReference<ViewGroup> containerRef;
    WeakReference<ViewGroup> rootContainerRef;

    public Adprofit$ZalteRenIconFailed(Adprofit ap, Activity activity, ViewGroup adContainer, ViewGroup rootContainer) {
        adprofitRef = new WeakReference<Adprofit>(ap);
        activityRef = new WeakReference<Activity>(activity);
        containerRef = new WeakReference<ViewGroup>(adContainer);
        rootContainerRef = new WeakReference<ViewGroup>(rootContainer);
    }

    @Override
    public void run() {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup container = containerRef.get();
        final ViewGroup rootContainer = rootContainerRef.get();
        if (adprofit != null && activity != null && container != null && rootContainer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A second failure report, whether from here or from the interstitial runnable
                    // that checks the same flag, returns before touching any views.
                    if (adprofit.zalteRenIconDisabled) return;
                    adprofit.zalteRenIconDisabled = true;
                    // Only rootContainer is removed, unlike the interstitial path, which empties
                    // each child. The container itself stays in place for displayAd.
                    container.removeView(rootContainer);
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
