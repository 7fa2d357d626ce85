package jp.maru.mrd.astawall;

import android.view.View;

/**
 * Hides the loading text and progress bar once the first icon has loaded.
 */
final class HideLoadingRunnable implements Runnable {
    final MrdAstaWallActivity activity;

    HideLoadingRunnable(MrdAstaWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Gone, not just hidden, so the views also give up their layout space.
        this.activity.findViewById(this.activity.getResources().getIdentifier("mrd_asta_wall_loading", "id", this.activity.getPackageName())).setVisibility(View.GONE);
        this.activity.findViewById(this.activity.getResources().getIdentifier("mrd_asta_wall_progressbar", "id", this.activity.getPackageName())).setVisibility(View.GONE);
    }
}
