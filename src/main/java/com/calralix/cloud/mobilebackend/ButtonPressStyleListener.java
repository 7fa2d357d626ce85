/*
 * Gives a button pressed-state feedback by replacing its background on touch-down and restoring
 * the caller's drawable on every other touch action.
 */
package com.calralix.cloud.mobilebackend;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ButtonPressStyleListener implements View.OnTouchListener{
    final NCMBDialogActivity activity;
    private final Button openButton;
    private final GradientDrawable openDrawable;


    ButtonPressStyleListener(NCMBDialogActivity activity, Button openButton, GradientDrawable openDrawable) {
        this.activity = activity;
        this.openButton = openButton;
        this.openDrawable = openDrawable;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)  {
            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(Color.CYAN);
            pressed.setStroke(activity.getStrokeWidth(), Color.parseColor("#9F9F9F"));
            // An 8-pixel corner radius and the activity's stroke width shape the temporary pressed
            // drawable, which is rebuilt on each press.
            pressed.setCornerRadius(8.0F);
            this.openButton.setBackgroundDrawable(pressed);
        }
        else {
            this.openButton.setBackgroundDrawable(this.openDrawable);
        }

        // Not consuming the event lets the view go on to deliver clicks as usual.
        return false;
    }
}
