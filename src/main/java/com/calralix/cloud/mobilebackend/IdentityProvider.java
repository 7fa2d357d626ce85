package com.calralix.cloud.mobilebackend;

/**
 * The IdentityProvider interface provides the identity type.
 */
interface IdentityProvider {

	/**
	 * Get identity type.
	 * @return the identity type
	 */
	String getUserType();

}
