/*
 * On click, closes the dialog and launches the activity whose class name the dialog's intent
 * carries, passing along the bundled original data. It then clears the app's notifications.
 */
package com.calralix.cloud.mobilebackend;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DialogOpenClickAction implements View.OnClickListener
{
  final NCMBDialogActivity activity;
  
  DialogOpenClickAction(NCMBDialogActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view) {
	// finish() only schedules the close, so the intent is still readable below.
	this.activity.finish();  
	  
	String startActivity = this.activity.getIntent().getExtras().getString("STARTACTIVITY");
	Intent intent = new Intent();
	intent.putExtras(this.activity.getIntent().getBundleExtra("com.calralix.OriginalData"));
	intent.setClassName(this.activity.getApplicationContext(), startActivity);
	// Starting from the application context, not an activity, requires a new task.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	this.activity.getApplicationContext().startActivity(intent);
  
    NotificationManager notificationManager = (NotificationManager)view.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
    
  }
}
