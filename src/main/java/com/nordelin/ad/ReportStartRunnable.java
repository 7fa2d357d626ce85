package com.nordelin.ad;

/**
 * Sends the activity's start beacon, for use with a handler.
 */
final class ReportStartRunnable implements Runnable {
	 private AdActivity activity;
	 ReportStartRunnable(AdActivity activity) {this.activity = activity;}		 
	 /**
	  * A posted instance keeps the activity reachable until it runs or is removed.
	  */
	 public final void run() {activity.reportStart();}	
}
