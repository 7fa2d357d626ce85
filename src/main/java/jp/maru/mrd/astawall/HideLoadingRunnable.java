package jp.maru.mrd.astawall;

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
        // Visibility 8 is GONE, so the views also give up their layout space.
        this.activity.findViewById(this.activity.getResources().getIdentifier("mrd_asta_wall_loading", "id", this.activity.getPackageName())).setVisibility(8);
        this.activity.findViewById(this.activity.getResources().getIdentifier("mrd_asta_wall_progressbar", "id", this.activity.getPackageName())).setVisibility(8);
    }
}
