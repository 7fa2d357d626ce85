package com.amoad;

/**
 * Settings of the banner SDK.
 */
public final class AdConfig {
	/** Where {@link com.amoad.net.AdRequest} asks for a banner (a GET; the reply is JSON). */
	public static final String AD_REQUEST_URL = "http://ad.adnetwork.example/sdk/ad";

	/**
	 * Holds constants only. The private constructor keeps it from being made.
	 */
	private AdConfig() {
	}
}
