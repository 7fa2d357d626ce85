/*
 * Touch handler for a close control of AdActivity; presses are ignored and only the release acts.
 */
package com.nordelin.ad;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the activity on release, reporting an interrupted end unless playback has completed.
 */
final class ExitTouchListener implements View.OnTouchListener {
    private AdActivity activity;

    ExitTouchListener(AdActivity activity) {this.activity = activity;}

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
               break;

            case MotionEvent.ACTION_UP:
                // An interrupted end is reported only while playback is unfinished, so a completed
                // ad does not send a second end report.
                if (!activity.completed) {
                    activity.reportEnd(true);
                }
                activity.finish();
                break;
        }
        // Consuming every event keeps the release coming to this listener.
        return (true);
    }
}
