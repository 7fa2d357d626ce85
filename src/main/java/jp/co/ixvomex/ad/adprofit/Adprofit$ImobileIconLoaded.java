/*
 * Runs when the imobile icon ad loads. If the owner, the Activity, the container and the layout
 * all still exist, it passes the layout to Adprofit.promoteSecondaryBanner.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * i-mobile アイコン広告 実際の処理
 */
class Adprofit$ImobileIconLoaded implements Runnable {
    WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;
    WeakReference<ViewGroup> containerRef;
    WeakReference<LinearLayout> layoutRef;

    public Adprofit$ImobileIconLoaded(Adprofit adprofit, Activity activity, ViewGroup container, LinearLayout layout) {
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
        // Unlike the failure runnables, this does not post to the UI thread.
        // promoteSecondaryBanner runs on whichever thread runs this runnable.
        if (adprofit != null && activity != null && container != null && layout != null) {
        	Adprofit.promoteSecondaryBanner(adprofit, container, layout, activity);
        }
    }
}
