package com.calralix.cloud.mobilebackend;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnonymousUser {
	/** The AnonymousUser class key in NCMB. */
	public static final String CLASS = "anonymous";
	
	/** The field id of the User class in NCMB. */
	public static final String ID_ATTR = "id";
	
	private static AnonymousIdentity anonymousIdentity;
	
	// Set anonymous identity.
	static {
		// The null check keeps this block from creating or registering a second provider.
		if (anonymousIdentity == null) {
			anonymousIdentity = new AnonymousIdentity();
			NCMBClient.setIdentityProvider(anonymousIdentity);
		}
	}
	
	public static boolean isAnonymous(NCMBClient client) {
		// Matches by substring, so any identity type that contains "anonymous" counts.
		return client.getIdentityType().contains(AnonymousUser.CLASS);
	}

	/**
	   * Register anonymous ID.
	   */
	static void registerAnonymous() {
	    try {
			JSONObject identity = new JSONObject();
	        // A new random UUID is used on every call, so each registration gets a fresh id.
	        identity.put(ID_ATTR, UUID.randomUUID());
	        NCMBClient.putIdentity(CLASS, identity);
        } catch (JSONException e) {
	        throw new RuntimeException(e);
        }
    }
	
}
