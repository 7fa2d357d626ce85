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
	    if(event.getAction() == 0)  {
	        GradientDrawable localGradientDrawable = new GradientDrawable();
	        localGradientDrawable.setColor(Color.CYAN);
	        localGradientDrawable.setStroke(activity.getDisplayMetrics(), Color.parseColor("#9F9F9F"));
	        localGradientDrawable.setCornerRadius(8.0F);
	        this.button.setBackgroundDrawable(localGradientDrawable);
	    }
	    else {
	        this.button.setBackgroundDrawable(this.drawable);
	    }	  

	  return false;
    }
}
