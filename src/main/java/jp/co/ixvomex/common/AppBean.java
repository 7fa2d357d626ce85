package jp.co.ixvomex.common;

import android.app.Application;

import com.google.android.gms.analytics.g;

/** The application: holds the Google Analytics tracker. */
public class AppBean extends Application {
	private g tracker;

	public synchronized g getTracker() {
		if (tracker == null)
			tracker = new g();
		return tracker;
	}
}
