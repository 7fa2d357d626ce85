/*
 * Supplies the fixed anonymous user type through the IdentityProvider interface.
 */
package com.calralix.cloud.mobilebackend;

final class AnonymousIdentity implements IdentityProvider {
	
    static final String TYPE = "anonymous";

    /** {@inheritDoc} */
	@Override
	public final String getUserType() {
		return TYPE;
	}
}
