package com.calralix.cloud.mobilebackend;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the backend (class "user"). Its identity types are the keys of its "authData": a user the
 * server sent carries its own; a new one stands for this device's user, whose identities are those
 * registered here (putIdentity), or, while there are none, the identity provider's type.
 */
@TypeName(value = "user")
public class NCMBClient extends NCMBObject {

    private static IdentityProvider identityProvider;
    private static final JSONObject identities = new JSONObject();

    String getUserUrl() {
        return "https://mb.api.cloud.calralix.com/2013-09-01/users";
    }

    /** The identity types, comma separated. */
    String getIdentityType() {
        // By default, the identities registered on this device.
        JSONObject authData = identities;
        // A user with an objectId reports the authData stored in its fields, not the local
        // identities.
        if (getField("objectId") != null) {
            String stored = getField("authData");
            try {
                // A missing authData counts as no identities, giving "".
                authData = new JSONObject(stored == null ? "{}" : stored);
            } catch (JSONException e) {
                throw new RuntimeException(e.getMessage());
            }
        } else if (identities.length() == 0) {
            // With no identity registered yet, the provider's type is used, or "" when there is no
            // provider.
            return identityProvider == null ? "" : identityProvider.getUserType();
        }
        StringBuilder types = new StringBuilder();
        Iterator<String> keys = authData.keys();
        while (keys.hasNext()) {
            types.append(types.length() == 0 ? "" : ",").append(keys.next());
        }
        return types.toString();
    }

    static void setIdentityProvider(IdentityProvider p) {
        identityProvider = p;
    }

    static void putIdentity(String type, JSONObject identity) {
        // identities is static and shared by every user object, so writes lock it.
        synchronized (identities) {
            try {
                // Putting the same type again replaces its identity.
                identities.put(type, identity);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Signs a request with the time it is made: the part holds no application key, so the
     * signature is the hash of the request time.
     */
    static String getSignature() {
        // The time has millisecond precision, so two calls a moment apart give different
        // signatures.
        return Logger.hash(Logger.formatDate(new Date()));
    }

    /** No user signs in through this part, so there is no session token. */
    static String getSessionToken() {
        return null;
    }
}
