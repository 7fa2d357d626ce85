/*
 * Holds the most recent Location passed to onLocationChanged so that other code can read it later.
 * The status and provider callbacks do nothing.
 */
package com.brivono.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the last fix the location manager reported.
 */
class LastLocationListener implements LocationListener {
	/**
	 * This field is volatile so that readers on other threads see the newest fix. It is null until
	 * the first fix arrives.
	 */
	private volatile Location	lastLocation;

	final Location getLastLocation() {
		return lastLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
