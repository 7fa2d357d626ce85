/*
 * Runs on the activity's handler when the timeout fires. It releases the dialog activity's wake
 * lock only if still held, since releasing an unheld lock throws, then logs the timeout.
 */
package com.calralix.cloud.mobilebackend;

final class TimeoutRunnable implements Runnable {
    final TimeoutTask timeoutTask;

    TimeoutRunnable(TimeoutTask timeoutTask) {
        this.timeoutTask = timeoutTask;
    }

    @Override
    public final void run() {
        if (this.timeoutTask.activity.wakeLock.isHeld()) {
            this.timeoutTask.activity.wakeLock.release();
        }
       Logger.info("com.calralix.cloud.mb.NCMBDialogActivity", "NCMBDialogActivity:Timeout");
    }
}
