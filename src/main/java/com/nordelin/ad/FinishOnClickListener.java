/*
 * Dialog button handler that finishes the given AdActivity; PlaybackStartListener uses it for its
 * playback-failure dialog.
 */
package com.nordelin.ad;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    private AdActivity activity;

    FinishOnClickListener(AdActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }

}
