/*
 * Stand-in for the Facebook SDK's activity lifecycle helper (an outside sign-in service): it hands the screen's
 * status callback to the active session while the screen lives, and keeps the session across a re-creation.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    static final String SAVED_SESSION = "com.facebook.standin.session";
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() != null)
            Session.getActiveSession().addCallback(callback);
    }

    /**
     * Empty, where the SDK hands the login result to the active session.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (Session.getActiveSession() != null)
            Session.getActiveSession().removeCallback(callback);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVED_SESSION, Session.getActiveSession() != null);
    }
}
