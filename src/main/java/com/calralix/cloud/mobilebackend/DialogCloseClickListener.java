/*
 * On any click, finishes the NCMBDialogActivity it holds, dismissing the dialog screen.
 */
package com.calralix.cloud.mobilebackend;

import android.view.View;

final class DialogCloseClickListener implements View.OnClickListener{
    final NCMBDialogActivity activity;

    DialogCloseClickListener(NCMBDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
