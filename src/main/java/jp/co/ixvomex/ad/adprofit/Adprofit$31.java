/*
 * Shows an alert dialog with an empty title, the given message and either one or two buttons.
 * Nothing is shown when the activity is finishing.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.AlertDialog;

class Adprofit$31 implements Runnable {
    final Adprofit adprofit;
    private final Activity val$activity;
    private final String val$message;
    private final String val$url;
    private final String val$positiveLabel;
    private final String val$negativeLabel;

    Adprofit$31(Adprofit adprofit, Activity activity, String message, String url, String positiveLabel,
            String negativeLabel) {
        this.adprofit = adprofit;
        this.val$activity = activity;
        this.val$message = message;
        this.val$url = url;
        this.val$positiveLabel = positiveLabel;
        this.val$negativeLabel = negativeLabel;
    }

    @Override
    public void run() {
        // Skipping a finishing activity avoids attaching a dialog window to an activity that is
        // going away.
        if (!this.val$activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.val$activity);
            builder.setTitle("");
            builder.setMessage(this.val$message);
            // Two buttons appear only when url and both labels are all non-null. Otherwise a
            // single button that just closes the dialog shows positiveLabel, or negativeLabel when
            // positiveLabel is null. For example, url null with labels "OK" and "Cancel" gives one
            // "OK" button.
            if (this.val$url == null || this.val$positiveLabel == null || this.val$negativeLabel == null) {
                String ok;
                if (this.val$positiveLabel != null) {
                    ok = this.val$positiveLabel;
                } else {
                    ok = this.val$negativeLabel;
                }
                builder.setPositiveButton(ok, null);
            } else {
                // Only the positive button opens the URL. The negative button has a null listener
                // and just dismisses the dialog.
                builder.setPositiveButton(this.val$positiveLabel, new Adprofit$31$1(this, this.val$url, this.val$activity));
                builder.setNegativeButton(this.val$negativeLabel, null);
            }
            builder.create().show();
        }
    }
}
