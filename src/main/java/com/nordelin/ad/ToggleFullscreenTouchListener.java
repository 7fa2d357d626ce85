/*
 * Touch handler that flips AdActivity's video between full-screen landscape and a portrait layout
 * on each finger release. It shares fullscreen, originalRight, originalBottom and lastEventTime
 * with the activity. Entering full screen records the view's right and bottom edges; leaving lays
 * the view out at those edges before replacing its layout params. A release less than one second
 * after the last toggle is ignored.
 */
package com.nordelin.ad;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

final class ToggleFullscreenTouchListener implements View.OnTouchListener {
    private AdActivity activity;

    ToggleFullscreenTouchListener(AdActivity activity){this.activity = activity;}

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        long now;
        RelativeLayout.LayoutParams params = null;
        // Only ACTION_UP is handled; other actions fall through to return true.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // Example: with the last toggle at 5000 ms, a release at 5800 gives 800, under
                // 1000, and returns false; a release at 6000 gives 1000 and toggles.
                now = System.currentTimeMillis();
                // ignore taps within a second of the last toggle
                if ((now - activity.lastEventTime) < 1000){
                    // Returning false leaves this release unconsumed.
                    return false;
                }
                if (!activity.fullscreen) {
                    activity.fullscreen = true;
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    activity.videoView.setLayoutParams(params);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // getRight and getBottom run before any new layout pass, so they still hold
                    // the edges the view had before going full screen.
                    activity.originalRight = activity.videoView.getRight();
                    activity.originalBottom = activity.videoView.getBottom();
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // lastEventTime changes only when a toggle happens, so ignored taps do not
                    // extend the one-second window.
                    activity.lastEventTime = now;
                } else {
                    activity.fullscreen = false;
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_BASELINE);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_LEFT);
                    params.addRule(RelativeLayout.ALIGN_RIGHT);
                    // layout applies the saved right and bottom edges at once, keeping left and
                    // top; the params set next govern the following layout pass.
                    activity.videoView.layout(activity.videoView.getLeft(), activity.videoView.getTop(),
                            (int) activity.originalRight, (int) activity.originalBottom);
                    activity.videoView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    ));
                    activity.lastEventTime = now;
                }
        }
        return (true);
    }//onTouch
}
