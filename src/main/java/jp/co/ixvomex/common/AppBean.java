package jp.co.ixvomex.common;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/** The application: holds the Google Analytics tracker. */
public class AppBean extends Application {
	private Tracker tracker;

	/**
	 * Synchronized, so two threads asking at the same time still share one tracker.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null)
			tracker = new Tracker();
		return tracker;
	}
}
