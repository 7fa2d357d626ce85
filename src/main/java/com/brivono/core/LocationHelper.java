/*
 * Tracks the device location through the network provider. startUpdates stores the last known fix
 * and registers a listener on the main looper. getLocation prefers that stored fix over the
 * listener's, and stopUpdates unregisters the listener. Until startUpdates runs, getLocation
 * returns null.
 */
package com.brivono.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

public class LocationHelper {
	static final String	  TAG	        = LocationHelper.class.getName();
	private boolean	      enabled	    = false;
	private LocationManager	 locationManager;
	private LastLocationListener	  listener;
	private Location	      location;

	/**
	 * Start location updates from the network provider, keeping its last known fix.
	 */
	public final void startUpdates(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// If the provider is off, no listener is created, so getLocation keeps returning null.
		enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (enabled) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			listener = new LastLocationListener();
			// A minimum time and distance of zero ask for every update.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		}
	}

	/**
	 * Stop location updates.
	 */
	public final void stopUpdates() {
		boolean locRequested = locationManager != null && listener != null;
		if (locRequested) {
			locationManager.removeUpdates(listener);
		}
	}

	/**
	 * Retrieve the location.
	 * 
	 * @return last location or null
	 */
	public final Location getLocation() {
		// The fix from startUpdates is never replaced, so once it is non-null it is returned even
		// after the listener receives newer fixes.
		Location retVal = location;
		if (retVal == null && listener != null) {
			retVal = listener.getLastLocation();
		}
		return retVal;
	}
}
