package com.nordelin.ad;

/**
 * Sends the activity's start beacon, for use with a handler.
 */
final class ResumeRunnable implements Runnable {
	 private AdActivity activity;
	 ResumeRunnable(AdActivity activity) {this.activity = activity;}		 
	 public final void run() {activity.reportStart();}	
}
