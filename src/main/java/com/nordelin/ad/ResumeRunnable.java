package com.nordelin.ad;

/**
 * Calls resume on the activity, for use with a handler.
 */
final class ResumeRunnable implements Runnable {
	 private AdActivity activity;
	 ResumeRunnable(AdActivity activity) {this.activity = activity;}		 
	 public final void run() {activity.resume();}	
}
