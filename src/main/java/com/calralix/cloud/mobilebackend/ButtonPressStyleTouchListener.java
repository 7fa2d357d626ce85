/*
 * Applies a temporary pressed background to one button. Touch-down shows a new cyan, rounded,
 * stroked drawable sized by the activity, and any other action reinstates the drawable given to
 * the constructor.
 */
package com.calralix.cloud.mobilebackend;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ButtonPressStyleTouchListener implements View.OnTouchListener {
    final NCMBDialogActivity activity;

    private final Button button;
    private final GradientDrawable drawable;


    ButtonPressStyleTouchListener(NCMBDialogActivity activity, Button button, GradientDrawable drawable) {
        this.activity = activity;
        this.button = button;
        this.drawable = drawable;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
	    if(event.getAction() == MotionEvent.ACTION_DOWN)  {
	        GradientDrawable pressed = new GradientDrawable();
	        pressed.setColor(Color.CYAN);
	        pressed.setStroke(activity.getStrokeWidth(), Color.parseColor("#9F9F9F"));
	        pressed.setCornerRadius(8.0F);
	        this.button.setBackgroundDrawable(pressed);
	    }
	    else {
	        // A move event also lands here, so the pressed look lasts only until the finger moves.
	        this.button.setBackgroundDrawable(this.drawable);
	    }	  

	  // False keeps the event flowing to the button's own handlers.
	  return false;
    }
}
