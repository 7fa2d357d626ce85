/*
 * Touch handler that puts AdActivity's video into full-screen landscape. On release it stretches
 * the video view over its parent, requests landscape orientation and sets the window's fullscreen
 * flag.
 */
package com.nordelin.ad;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

final class LandscapeTouchListener implements View.OnTouchListener {
    private AdActivity activity;

    LandscapeTouchListener(AdActivity activity) {this.activity = activity;}

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // fullscreen is set on every event, the press included, before the action is checked.
        activity.fullscreen = true;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                activity.fullscreen = true;
                // MATCH_PARENT together with the four ALIGN_PARENT rules pins every edge of the
                // video view to its RelativeLayout parent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                activity.videoView.setLayoutParams(params);
                // No original bounds are recorded here, unlike in ToggleFullscreenTouchListener.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
        return (true);
    }//onTouch

}
