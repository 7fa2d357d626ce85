/*
 * Click listener that closes the owning dialog activity by calling finish() on it, doing nothing
 * else.
 */
package com.calralix.cloud.mobilebackend;

import android.view.View;

final class DialogCloseButtonListener implements View.OnClickListener{
    final NCMBDialogActivity activity;

    DialogCloseButtonListener(NCMBDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
