/*
 * Stand-in for the Facebook SDK's login session (an outside sign-in service). It is not the real service: an
 * open signs the user in at once as the stand-in account, and the token (its permissions) is kept in the app's
 * preferences until closeAndClearTokenInformation. As with the real SDK, each state change reaches the session's
 * callbacks later, posted to the main thread, never from inside the call that started it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static Session activeSession;

    private final SharedPreferences token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
        token = context.getApplicationContext().getSharedPreferences("com.facebook.standin.token", Context.MODE_PRIVATE);
        String granted = token.getString("permissions", null);
        if (granted != null) {
            permissions.addAll(Arrays.asList(granted.split(",")));
            state = SessionState.CREATED_TOKEN_LOADED;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** The session that UiLifecycleHelper.onSaveInstanceState kept in the bundle, or null. */
    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        // The real SDK rebuilds the saved session, state included; this builds a fresh one from
        // the stored token, so it returns CREATED or CREATED_TOKEN_LOADED even if it was open.
        if (bundle == null || !bundle.getBoolean(UiLifecycleHelper.SAVED_SESSION))
            return null;
        Session session = new Session(context);
        session.addCallback(callback);
        return session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        // Unlike the real SDK, which returns null and sets no active session when it would not
        // open, this always sets and returns it.
        setActiveSession(session);
        if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED)
            session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    public void openForRead(OpenRequest openRequest) {
        if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED)
            throw new UnsupportedOperationException("Session: an attempt was made to open a session that is " + state);
        addCallback(openRequest.callback);
        state = SessionState.OPENING;
        // Grants public_profile unasked when nothing is stored; the real SDK grants what the user
        // accepts.
        if (permissions.isEmpty())
            permissions.add("public_profile");
        saveToken();
        post(SessionState.OPENED);
    }

    public void requestNewPublishPermissions(final NewPermissionsRequest request) {
        if (!isOpened())
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open");
        mainHandler.post(new Runnable() {
            public void run() {
                // Grants every asked permission with no dialog, unlike the real SDK, where the
                // user may refuse.
                for (String permission : request.permissions)
                    if (!permissions.contains(permission))
                        permissions.add(permission);
                saveToken();
                changeState(SessionState.OPENED_TOKEN_UPDATED);
            }
        });
    }

    public void closeAndClearTokenInformation() {
        token.edit().clear().commit();
        permissions.clear();
        state = SessionState.CLOSED;
        post(SessionState.CLOSED);
    }

    void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void saveToken() {
        token.edit().putString("permissions", TextUtils.join(",", permissions)).commit();
    }

    private void post(final SessionState newState) {
        mainHandler.post(new Runnable() {
            public void run() {
                changeState(newState);
            }
        });
    }

    private void changeState(SessionState newState) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
            callback.call(this, newState, null);
    }
}
