/*
 * Click handler that cancels the OAuth1FlowDialog it was built with, whichever view was clicked.
 */
package com.calralix.cloud.mobilebackend;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final OAuth1FlowDialog dialog;

    CancelClickListener(OAuth1FlowDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
