package com.calralix.cloud.mobilebackend;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ButtonPressStyleAction implements View.OnTouchListener
{

final NCMBDialogActivity activity;

private final Button openButton;
  
  
  
  private final GradientDrawable openDrawable;

  
  ButtonPressStyleAction(NCMBDialogActivity paramNCMBDialogActivity, Button paramButton, GradientDrawable paramGradientDrawable)
  {
    this.activity = paramNCMBDialogActivity;
    this.openButton = paramButton;
    this.openDrawable = paramGradientDrawable;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
	    if(event.getAction() == 0)  {
	        GradientDrawable localGradientDrawable = new GradientDrawable();
	        localGradientDrawable.setColor(Color.CYAN);
	        localGradientDrawable.setStroke(activity.getDisplayMetrics(), Color.parseColor("#9F9F9F"));
	        localGradientDrawable.setCornerRadius(8.0F);
	        this.openButton.setBackgroundDrawable(localGradientDrawable);
	    }
	    else {
	        this.openButton.setBackgroundDrawable(openDrawable);
	    }	  

	  return false;
    }
}
