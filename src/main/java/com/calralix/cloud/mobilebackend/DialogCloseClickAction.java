package com.calralix.cloud.mobilebackend;

import android.view.View;

final class DialogCloseClickAction implements View.OnClickListener
{
    final NCMBDialogActivity activity;
  
  DialogCloseClickAction(NCMBDialogActivity paramNCMBDialogActivity)
  {
    this.activity = paramNCMBDialogActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
	  activity.finish();
  }
}
