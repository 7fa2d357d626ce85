/*
 * Shared by the stand-ins for the outside ad SDKs (Google ads, InMobi, Millennial, nend, i-mobile, fluct,
 * MicroAd, Maist, AdRoute, AdStir, ...): a plain labelled placeholder in place of the ad, and answers that
 * arrive later on the main thread as the real SDKs' do. A test makes a network fail by adding the
 * stand-in's class name (e.g. "NendAdView") to `failing`.
 */
package adstandin;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AdStandIn {
    /** Simple class names of the stand-ins whose loads fail. */
    public static final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
    /** What the stand-ins were asked to do, oldest first ("NendAdView load", "InterstitialAd show", ...). */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private AdStandIn() {
    }

    /** Records the call; true when a test set this stand-in to fail. */
    public static boolean fails(Object standIn, String call) {
        String name = standIn instanceof Class ? ((Class<?>) standIn).getSimpleName() : standIn.getClass().getSimpleName();
        calls.add(name + " " + call);
        return failing.contains(name);
    }

    /** Runs the answer later on the main thread. */
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Puts a plain label with the network's name in the ad view. */
    public static void label(FrameLayout view, String text) {
        TextView label = new TextView(view.getContext());
        label.setText(text);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFE08A);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
