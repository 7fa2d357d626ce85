package com.calralix.cloud.mobilebackend;

/**
 * Pairs a form that can be stored in JSON with the value the application uses.
 */
interface JsonValue {
	/**
	 * @return JSON compatible object to save into JSON.
	 */
	Object getJson();
	
	/**
	 * @return concrete object for application.
	 */
	Object getValue();
	
	/** @return a copy. */
	JsonValue copy();
}
