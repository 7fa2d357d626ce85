/*
 * Timer task that, when due, posts a TimeoutRunnable to the activity's handler instead of acting
 * on the timer thread.
 */
package com.calralix.cloud.mobilebackend;

import java.util.TimerTask;

/** タイムアウト動作を制御するタスク */
final class TimeoutTask extends TimerTask{
	final NCMBDialogActivity activity;
	
	TimeoutTask(NCMBDialogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
        activity.handler.post(new TimeoutRunnable(this));
	}
}
