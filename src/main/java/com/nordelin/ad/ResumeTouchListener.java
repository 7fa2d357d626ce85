/*
 * Touch handler for replaying AdActivity's video; presses are ignored and every event is consumed.
 */
package com.nordelin.ad;

import android.view.MotionEvent;
import android.view.View;

/**
 * Resumes playback on release only after playback has completed.
 */
final class ResumeTouchListener implements View.OnTouchListener {
    private AdActivity activity;

    ResumeTouchListener(AdActivity activity) {this.activity = activity;}

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Before completion the release does nothing. After completion it hides the play
                // button, starts the video again and posts a fresh start report one second later.
                if (activity.completed) {
                    activity.playButton.setVisibility(View.INVISIBLE);
                    activity.videoView.start();
                    // Reports the start again, one second after resuming.
                    activity.handler.postDelayed(activity.reportStartRunnable, 1000);
                }
                break;
        }
        return (true);
    }
}
