/*
 * Tests AdView, the video banner, against the stub ad server. start attaches a view with a
 * listener and waits for the list load from /v5/vdr.php to reach the listener either way. Later
 * steps drive playback by calling the player callbacks directly, and check the start, end and
 * click beacons. They also cover taps into the click page or AdActivity, errors, screen off and
 * on, and hidden windows. Each check on beacons counts only requests whose "ty" equals the view's
 * deviceId.
 */
package com.nordelin.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class AdViewTest {
    /**
     * Counts callbacks; start watches their sum, so a load that ends in success and one that ends
     * in error both end the wait.
     */
    static class Listener implements AdListener {
        int ready, errors;
        public void onAdReady() {ready++;}
        public void onAdError() {errors++;}
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();

    /** The rotator's start: the banner on the application context, in a shown window, with a listener. */
    private AdView start(String appId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdView view = new AdView(app, appId, true);
        view.setListener(listener);
        host.setContentView(view);
        // the window is shown (Robolectric's windows report GONE to their views)
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Taking the count before startAd makes the wait cover only this load, even after earlier
        // starts in the same test have already called back.
        int calls = listener.ready + listener.errors;
        view.startAd();
        await(() -> listener.ready + listener.errors > calls);
        return view;
    }

    /**
     * Polls up to 100 times, sleeping 100 ms and idling the main looper each time so that posted
     * callbacks run, and fails if the condition still does not hold after about 10 seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The beacons this view's device sent to a path. */
    private static List<StubServer.Request> beacons(AdView view, String path) {
        List<StubServer.Request> found = new ArrayList<>();
        for (StubServer.Request r : StubServer.received("adserver.example", path))
            if (view.deviceId.equals(r.params().get("ty"))) found.add(r);
        return found;
    }

    private static void tap(View v) {
        // lastEventTime is static and shared by all views; zeroing it means every tap begins from
        // the same state.
        AdView.lastEventTime = 0;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Depth-first search for a Button whose text equals the given text exactly; returns null if
     * there is none.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void theBannerLoadsPlaysItsListWithBeaconsAndStops() throws Exception {
        AdView view = start("demo-app");

        assertEquals(1, listener.ready);
        StubServer.Request request = StubServer.received("adserver.example", "/v5/vdr.php").get(0);
        assertEquals("Simulator", request.params().get("cr"));
        // The first entry of the list is ad 101, whose banner video is set.
        assertEquals("https://adserver.example/media/101_banner.avi", shadowOf(view.videoView).getVideoURIString());

        // The test calls onPrepared itself, which starts playback.
        view.onPrepared(null);
        assertTrue(view.videoView.isPlaying());
        // One second of main-looper time passes before the start beacon for b101 is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> beacons(view, "/v5/start.php").size() == 1);
        assertEquals("b101", beacons(view, "/v5/start.php").get(0).params().get("a"));

        // Completion moves on to entry 102 and sends an end beacon with cf "1" for the finished
        // video.
        view.onCompletion(null);
        assertEquals("https://adserver.example/media/102_banner.avi", shadowOf(view.videoView).getVideoURIString());
        await(() -> beacons(view, "/v5/end.php").size() == 1);
        assertEquals("1", beacons(view, "/v5/end.php").get(0).params().get("cf"));

        view.destroy();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, listener.errors);
    }

    @Test
    public void noAdsAnUnknownAppAndNoNetworkReachTheListenerAsError() throws Exception {
        // "empty-app" has no ads and ends hidden with an error, "unknown-app" gives a second
        // error, and with no active network "demo-app" gives a third.
        assertEquals(View.GONE, start("empty-app").getVisibility());
        assertEquals(1, listener.errors);
        start("unknown-app");
        assertEquals(2, listener.errors);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start("demo-app");
        assertEquals(3, listener.errors);
        assertEquals(0, listener.ready);
    }

    @Test
    public void aPlayerErrorReachesTheListenerAndScreenOffAndOnPauseAndResume() throws Exception {
        AdView view = start("demo-app");
        view.onPrepared(null);
        // Seeking to 2500 ms makes the end beacon's pt read 2.5 seconds.
        view.videoView.seekTo(2500);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        try {
            // pt must still read "2.5" under the German default locale, so its formatting does not
            // follow that locale; the finally puts the locale back so that other tests keep
            // theirs.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Locale.setDefault(locale);
        }
        assertFalse(view.videoView.isPlaying());
        await(() -> beacons(view, "/v5/end.php").size() == 1);
        // Screen off pauses the video and sends an end beacon with cf "0" for the interrupted
        // play; screen on resumes it.
        assertEquals("0", beacons(view, "/v5/end.php").get(0).params().get("cf"));
        assertEquals("2.5", beacons(view, "/v5/end.php").get(0).params().get("pt"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.videoView.isPlaying());

        // A player error reaches the listener as an error and hides the view.
        view.onError(null, 1, 0);
        assertEquals(1, listener.errors);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void theNextAdPreparedWhileTheWindowIsHiddenStartsWhenItShows() throws Exception {
        AdView view = start("demo-app");
        view.onPrepared(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.onCompletion(null);
        // The next ad becomes prepared while the window is hidden; it starts only once the window
        // is visible again, and its start beacon then reads b102.
        view.dispatchWindowVisibilityChanged(View.GONE);
        view.onPrepared(null);
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertTrue(view.videoView.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> beacons(view, "/v5/start.php").size() == 2);
        assertEquals("b102", beacons(view, "/v5/start.php").get(1).params().get("a"));
    }

    @Test
    public void aLoadEndingAfterTheViewStoppedLeavesItAlone() throws Exception {
        AdView view = start("demo-app");
        // a load started before the latest one (startAd called twice), which destroy does not cancel
        AdLoadTask earlier = new AdLoadTask(view);
        view.destroy();
        // The load runs after destroy, and the listener counts stay at one ready and no errors, so
        // its result left the view alone.
        earlier.execute("https://adserver.example/v5/vdr.php?s=demo-app");
        await(() -> earlier.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(1, listener.ready);
        assertEquals(0, listener.errors);
    }

    @Test
    public void aTapOpensTheClickPageOrTheFullScreenPageWithItsBeacons() throws Exception {
        AdView view = start("demo-app");

        // type 1: the browser opens the redirecting click URL
        tap(view.videoView);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://adserver.example/v5/click.php?t="));
        // The click URL ends with the ad id, dt=Android, the OS release as dv, the carrier as cr,
        // and rd=true.
        assertTrue(page.getDataString().endsWith("&a=b101&dt=Android&dv=" + android.os.Build.VERSION.RELEASE + "&cr=Simulator&rd=true"));

        // type 3: the click beacon, the banner paused, then AdActivity
        view.carrierName = "NTT docomo";
        // Moving to entry 102 brings the second kind of tap, and start() resumes playback so that
        // the pause can be checked.
        view.onCompletion(null);
        view.videoView.start();
        tap(view.videoView);
        // The click beacon goes out before AdActivity is started, so the test waits for the start.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1, beacons(view, "/v5/click.php").size());
        assertFalse(view.videoView.isPlaying());
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), full.getComponent().getClassName());

        AdActivity activity = Robolectric.buildActivity(AdActivity.class, full).setup().get();
        assertEquals("https://adserver.example/media/102_full.avi", shadowOf(activity.videoView).getVideoURIString());
        // Calling the prepared listener begins the full-screen play; after one second the start
        // beacon reads f102.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> beacons(view, "/v5/start.php").size() == 1);
        assertEquals("f102", beacons(view, "/v5/start.php").get(0).params().get("a"));
        // The full-screen page loads its play button image from that host.
        await(() -> !StubServer.received("cloudfront-creative.s3.amazonaws.com", "/playbutton.png").isEmpty());

        // the download button opens the click page; back to the app sends the interrupted end
        Button download = button(activity.getWindow().getDecorView(), "Install");
        download.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The Install button opens the click page for the full-screen ad f102.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("&a=f102&"));
        button(activity.getWindow().getDecorView(), "< アプリに戻る")
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> beacons(view, "/v5/end.php").size() == 2);
        // Going back to the app sends an end beacon with cf "0" for the interrupted play.
        assertEquals("0", beacons(view, "/v5/end.php").get(1).params().get("cf"));
        // each of the page's beacons carries the carrier encoded once
        assertEquals("NTT docomo", beacons(view, "/v5/end.php").get(1).params().get("cr"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFullScreenPageEndsOnceOffersTheLinkAndSendsTheBannersEndOnLeaving() throws Exception {
        AdView view = start("video-app");
        tap(view.videoView);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // Completion shows the play button, sends an end beacon for f103 with cf "1", and shows a
        // dialog whose positive button opens the click page for ad 103.
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        await(() -> beacons(view, "/v5/end.php").size() == 1);
        assertEquals("f103", beacons(view, "/v5/end.php").get(0).params().get("a"));
        assertEquals("1", beacons(view, "/v5/end.php").get(0).params().get("cf"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("&c=103&a=f103&"));

        // Leaving the page sends the banner's end beacon for b103 and finishes the activity.
        activity.onUserLeaveHint();
        await(() -> beacons(view, "/v5/end.php").size() == 2);
        assertEquals("b103", beacons(view, "/v5/end.php").get(1).params().get("a"));
        assertTrue(activity.isFinishing());
    }
}
