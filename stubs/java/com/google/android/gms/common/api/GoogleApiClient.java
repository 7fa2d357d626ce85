/*
 * Stand-in for Google Play services' API client and its sign-in (a sign-in service, not rebuilt): connect()
 * signs in a moment later, as the real client answers asynchronously. It keeps what the game hands the
 * games service (unlocked achievements, best scores) for this run only.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike this one, Play services' client is abstract and built by its Builder.
 */
public class GoogleApiClient {
    private boolean connected;
    public final Set<String> unlockedAchievements = new HashSet<String>();
    public final Map<String, Long> bestScores = new HashMap<String, Long>();

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                connected = true;
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }
}
