package com.nordelin.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Registered by AdView.startAd() for screen off and on: off pauses the banner and on resumes it, as the
 * window's visibility changes do.
 */
final class ScreenReceiver extends BroadcastReceiver {
    private AdView adView;

    ScreenReceiver(AdView adView) {this.adView = adView;}

    /**
     * Other actions are ignored. Screen changes take the same path as window visibility, so pause
     * and resume logic lives in one place.
     */
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            adView.onWindowVisibilityChanged(View.GONE);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            adView.onWindowVisibilityChanged(View.VISIBLE);
        }
    }
}
