/*
 * Stand-in for the Facebook SDK's graph requests (an outside sign-in service). It is not the real service: the
 * "me" request answers the stand-in account, and a POST to "me/feed" is kept in `feed` (newest last) when the
 * session is open with publish_actions and the message differs from the last one (the graph refuses a
 * duplicate status); otherwise the response carries an error. Answers come later, posted to the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /** The posts the stand-in's feed took, oldest first. */
    public static final List<Bundle> feed = new ArrayList<Bundle>();

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Returns nothing, where the SDK returns its RequestAsyncTask. A null callback or null
     * parameters throw here, although the SDK accepts both.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private Response execute() {
        if (session == null || !session.isOpened())
            return noActiveToken();
        if (httpMethod != HttpMethod.POST || !"me/feed".equals(graphPath))
            return new Response(new FacebookRequestError(100, "Unsupported request"));
        if (!session.getPermissions().contains("publish_actions"))
            return new Response(new FacebookRequestError(200, "The user hasn't authorized the application to perform this action"));
        String message = parameters.getString("message");
        if (!feed.isEmpty() && String.valueOf(message).equals(feed.get(feed.size() - 1).getString("message")))
            return new Response(new FacebookRequestError(506, "Duplicate status message"));
        feed.add(new Bundle(parameters));
        return new Response(null);
    }

    public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (session == null || !session.isOpened())
                    callback.onCompleted(null, noActiveToken());
                else
                    callback.onCompleted(new StandInUser(), new Response(null));
            }
        });
    }

    private static Response noActiveToken() {
        return new Response(new FacebookRequestError(190, "An active access token must be used"));
    }

    private static class StandInUser implements GraphUser {
        public String getUsername() {
            return "standin.user";
        }

        public String getFirstName() {
            return "Stand-in";
        }

        public JSONObject getInnerJSONObject() {
            try {
                return new JSONObject().put("username", getUsername()).put("first_name", getFirstName());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
