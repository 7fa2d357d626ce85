/* Stand-in for Google Analytics' event hit builder (an outside SDK). */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {
    private final Map<String, String> hit = new HashMap<String, String>();

    public d() {
        hit.put("&t", "event");
    }

    public d a(String key, String value) {
        hit.put(key, value);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
