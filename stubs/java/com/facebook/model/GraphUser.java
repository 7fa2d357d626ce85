/* Stand-in for the Facebook SDK's user object (an outside sign-in service). */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {
    String getUsername();

    String getFirstName();

    JSONObject getInnerJSONObject();
}
