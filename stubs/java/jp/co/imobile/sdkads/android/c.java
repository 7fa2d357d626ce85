/* Stand-in for the i-mobile SDK's static entry point (outside, no part in the tree): a started spot becomes
 * ready, or fails when a test sets it (adstandin.AdStandIn, name "c"), later; a spot shown in a view gets a
 * labelled placeholder and reports shown; an interstitial show reports shown and then closed. */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import adstandin.AdStandIn;

public class c {
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();
    private static final Map<String, ViewGroup> views = new HashMap<String, ViewGroup>();
    private static final Set<String> ready = new HashSet<String>();

    /** Sets a spot's listener. */
    public static void a(String spot, ImobileSdkAdListener listener) {
        listeners.put(spot, listener);
    }

    /** True when the spot's ad is ready. */
    public static boolean b(String spot) {
        return ready.contains(spot);
    }

    /** Registers an interstitial spot. */
    public static void a(Activity activity, String publisherId, String mediaId, String spot) {
    }

    /** Registers a banner spot. */
    public static void b(Activity activity, String publisherId, String mediaId, String spot) {
    }

    /** Starts loading a spot. */
    public static void a(final String spot) {
        final boolean fails = AdStandIn.fails(c.class, "load " + spot);
        AdStandIn.later(new Runnable() {
            public void run() {
                ImobileSdkAdListener listener = listeners.get(spot);
                if (fails) {
                    if (listener != null) listener.onFailed(FailNotificationReason.RESPONSE);
                    return;
                }
                ready.add(spot);
                if (listener != null) listener.onAdReadyCompleted();
                if (views.get(spot) != null && listener != null) listener.onAdShowCompleted();
            }
        });
    }

    /** Shows an interstitial. */
    public static void a(Activity activity, final String spot) {
        AdStandIn.fails(c.class, "show " + spot);
        ready.remove(spot);
        AdStandIn.later(new Runnable() {
            public void run() {
                ImobileSdkAdListener listener = listeners.get(spot);
                if (listener != null) listener.onAdShowCompleted();
                if (listener != null) listener.onAdCloseCompleted();
            }
        });
    }

    /** Shows a banner in the view. */
    public static void a(Activity activity, String spot, ViewGroup view) {
        views.put(spot, view);
        if (view instanceof FrameLayout) AdStandIn.label((FrameLayout) view, "i-mobile");
    }

    /** Shows icons in the view. */
    public static void a(Activity activity, String spot, FrameLayout view, b options) {
        a(activity, spot, view);
    }

    /** Stops a spot. */
    public static void c(String spot) {
    }

    /** Releases every spot. */
    public static void b() {
        listeners.clear();
        views.clear();
        ready.clear();
    }
}
