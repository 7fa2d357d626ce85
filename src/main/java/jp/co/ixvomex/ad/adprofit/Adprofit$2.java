package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Rotation tick. Only the task currently stored in rotationTask may restart ads; any older task
 * just clears rotation state.
 */
class Adprofit$2 implements Runnable {
    final Adprofit adprofit;

    Adprofit$2(Adprofit adprofit) {
        this.adprofit = adprofit;
    }

    @Override
    public void run() {
        if (this != Adprofit.rotationTask) {
            Adprofit.rotationDisabled = true;
        } else if (!Adprofit.adRunning) {
            Adprofit.rotationDisabled = true;
        } else if (this.adprofit.lastAdParams != null) {
            // Activity and container are held weakly; if either has been collected the restart is
            // skipped.
            Activity activity = this.adprofit.lastAdParams.activityRef.get();
            ViewGroup container = this.adprofit.lastAdParams.viewGroupRef.get();
            // The params are dropped before startAd, whose display stores them anew and, with an
            // interval set, schedules the next task.
            this.adprofit.lastAdParams = null;
            if (activity != null && container != null) {
                this.adprofit.startAd(activity, container);
            }
        }
    }
}
