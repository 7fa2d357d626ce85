package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Runs when the ZalteRen icon ad loads. It uses weak references, so nothing is done if the
 * Activity or the views have already been collected.
 */
class Adprofit$ZalteRenIconLoaded implements Runnable {
    WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;
    WeakReference<ViewGroup> containerRef;
    WeakReference<ViewGroup> rootContainerRef;

    public Adprofit$ZalteRenIconLoaded(Adprofit ap, Activity activity, ViewGroup adContainer, ViewGroup rootContainer) {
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
            // Unlike the failure path, this call is made on the calling thread without
            // runOnUiThread.
            Adprofit.promoteSecondaryBanner(adprofit, container, rootContainer, activity);
        }

    }
}
