/* Stand-in for Google Analytics' tracker (an outside SDK): it keeps the screen name and the hits it is given, and sends nothing. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    /** The hits this tracker was given, each with the screen name it was sent under ("&cd"). */
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(hit);
        sent.put("&cd", screenName);
        hits.add(sent);
        Log.i("GAv4", "hit " + sent);
    }
}
