/*
 * Ends the dialog activity passed at construction whenever the attached view is clicked.
 */
package com.calralix.cloud.mobilebackend;

import android.view.View;

final class DialogCloseClickAction implements View.OnClickListener
{
    final NCMBDialogActivity activity;
  
  DialogCloseClickAction(NCMBDialogActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view) {
	  activity.finish();
  }
}
