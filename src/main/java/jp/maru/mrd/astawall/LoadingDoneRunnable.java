/*
 * Set as the wall's pending action, it posts HideLoadingRunnable to the UI thread, because it runs
 * on whichever thread delivers the first completed load.
 */
package jp.maru.mrd.astawall;

final class LoadingDoneRunnable implements Runnable {
    final MrdAstaWallActivity activity;

    LoadingDoneRunnable(MrdAstaWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new HideLoadingRunnable(this.activity));
    }
}
