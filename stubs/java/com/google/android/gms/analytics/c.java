/* Stand-in for Google Analytics' screen-view hit builder (an outside SDK). */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class c {
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "screenview");
        return hit;
    }
}
