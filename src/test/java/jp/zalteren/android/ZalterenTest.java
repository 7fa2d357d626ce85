/*
 * Exercises the ZalteRen banner, interstitial and icon loader against StubServer on one host,
 * using publisher ids the server answers differently: an ad, no fill, unknown, mediation and bad
 * networks. One Recorder class serves as every listener and appends event names to the shared
 * events list, so tests assert on its order and size. The await helper polls that list while
 * idling the main looper. Request logs are read by path from StubServer, which keeps one log for
 * the whole JVM, so tests count from the size they saw before acting.
 */
package jp.zalteren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import jp.zalteren.android.a.NetworkParams;

import stubserver.StubServer;

/** The ZalteRen slots as the rotator drives them: banner, mediation, interstitial, icons. */
@RunWith(testing.ServerRunner.class)
public class ZalterenTest {
    private static final String HOST = "api.zalteren.example";
    private Activity activity;
    private FrameLayout vg;
    /**
     * Every Recorder made in a test writes here in callback order; JUnit makes a fresh instance,
     * and so a fresh list, for each test.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        // A bare Activity hosts the views, and its content becomes a FrameLayout so banners can be
        // added under it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        vg = new FrameLayout(activity);
        activity.setContentView(vg);
    }

    /**
     * The two listener interfaces share method names; the onReceiveAd overload with an icon count
     * comes from the icon loader and is recorded as "icons n".
     */
    private class Recorder implements ZalterenIconListener, ZalterenInterstitialListener {
        public void onReceiveAd(AdRequest ad) { events.add("receive"); }
        public void onFailedToReceiveAd(AdRequest ad) { events.add("fail"); }
        public void onTouchAd(AdRequest ad) { events.add("touch"); }
        public void onReceiveAd(AdRequest ad, int iconCount) { events.add("icons " + iconCount); }
        public void onDismissScreen(AdRequest ad) { events.add("dismiss"); }
        public void onPresentScreen(AdRequest ad) { events.add("present"); }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds, each followed by idling the main looper so
        // posted callbacks reach the recorder.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Adds the banner at index 0 in a 320 by 50 frame; tests that want a single load pass a
     * refresh of 0.
     */
    private ZalterenView banner(String publisherId, int refreshMillis) {
        ZalterenView banner = new ZalterenView(activity.getApplicationContext());
        banner.setPublisherId(publisherId);
        banner.setRefreshInterval(refreshMillis);
        banner.setListener(new Recorder());
        vg.addView(banner, 0, new FrameLayout.LayoutParams(320, 50));
        return banner;
    }

    /**
     * A shown ad is exactly one ImageView child holding a drawable; the asserts fail otherwise.
     */
    private static ImageView shown(FrameLayout view) {
        assertEquals(1, view.getChildCount());
        ImageView image = (ImageView) view.getChildAt(0);
        assertNotNull(image.getDrawable());
        return image;
    }

    private static String title(ZalterenIconView view) {
        // The icon view's title is its second child, a TextView.
        return ((TextView) view.getChildAt(1)).getText().toString();
    }

    @Test
    public void bannerShowsAdReportsAndRefreshes() throws Exception {
        // The log spans all earlier tests, so this count is where the new /ad request will sit.
        int before = StubServer.received(HOST, "/ad").size();
        ZalterenView banner = banner("zr-pub-1", 30000);
        await(() -> events.size() == 1);
        assertEquals("[receive]", events.toString());
        StubServer.Request request = StubServer.received(HOST, "/ad").get(before);
        assertEquals("banner", request.params().get("type"));
        assertNotNull(request.params().get("uid"));
        shown(banner).performClick();
        assertEquals("touch", events.get(1));
        // The banner was built with the application context, so the click's intent is read from
        // the application's shadow rather than the activity's.
        String opened = shadowOf(activity.getApplication()).getNextStartedActivity().getDataString();
        assertTrue(opened, opened.startsWith("http://" + HOST + "/click?id=zb"));

        // Moving the looper clock by the 30 second refresh interval makes the banner request
        // again, which gives a second receive and exactly two new /ad requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> events.size() == 3);
        assertEquals("receive", events.get(2));
        assertEquals(before + 2, StubServer.received(HOST, "/ad").size());
    }

    @Test
    public void bannerFailureReachesListener() throws Exception {
        // Both ids end in fail, one with no ad and one unknown to the server, and the no-fill
        // banner is left with no child view.
        ZalterenView nofill = banner("zr-pub-nofill", 0);
        await(() -> events.size() == 1);
        banner("zr-pub-unknown", 0);
        await(() -> events.size() == 2);
        assertEquals("[fail, fail]", events.toString());
        assertEquals(0, nofill.getChildCount());
    }

    @Test
    public void bannerWithoutAdsMediatesOverTheServersNetworks() throws Exception {
        // Counting from here, the banner fetches /img/missing.png first and /img/zn1.png last, yet
        // still reports receive and shows an image.
        int before = StubServer.received(HOST, "/img/").size();
        ZalterenView banner = banner("zr-pub-mediation", 0);
        await(() -> events.size() == 1);
        assertEquals("[receive]", events.toString());
        shown(banner);
        List<StubServer.Request> images = StubServer.received(HOST, "/img/");
        assertEquals("/img/missing.png", images.get(before).path);
        assertEquals("/img/zn1.png", images.get(images.size() - 1).path);

        // The badnets id ends in fail and leaves its banner empty, unlike the mediation id.
        ZalterenView failing = banner("zr-pub-badnets", 0);
        await(() -> events.size() == 2);
        assertEquals("fail", events.get(1));
        assertEquals(0, failing.getChildCount());
    }

    @Test
    public void networksWithAnEntryThatIsNoObjectParseToNull() {
        assertEquals("webnet", NetworkParams.parseNetworks("{\"networks\":[{\"name\":\"webnet\"}]}")[0].getName());
        // One entry that is a string instead of an object makes the whole result null, not a
        // shorter array.
        assertNull(NetworkParams.parseNetworks("{\"networks\":[{\"name\":\"webnet\"},\"brokennet\"]}"));
    }

    @Test
    public void interstitialShowsWhenLoadedAndReportsScreen() throws Exception {
        ZalterenInterstitial interstitial = new ZalterenInterstitial(activity, "zr-pub-1");
        interstitial.setListener(new Recorder());
        // show is called at once, before any ad has arrived; receive then present shows that the
        // dialog opens after loading completes.
        interstitial.show();
        await(() -> events.size() == 2);
        assertEquals("[receive, present]", events.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Idling runs the dismiss callback, which reaches the listener as dismiss.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dismiss", events.get(2));

        // Only a listener is set and show is never called, yet a fail event still arrives.
        new ZalterenInterstitial(activity, "zr-pub-nofill").setListener(new Recorder());
        await(() -> events.size() == 4);
        assertEquals("fail", events.get(3));
    }

    @Test
    public void iconLoaderFillsItsViews() throws Exception {
        ZalterenIconLoader loader = new ZalterenIconLoader(activity, "zr-pub-1");
        loader.setListener(new Recorder());
        List<ZalterenIconView> views = new ArrayList<ZalterenIconView>();
        for (int i = 0; i < 3; i++) {
            views.add(new ZalterenIconView(activity, null));
            // Each added view is one slot: with three views the loader asks for n=3 and reports an
            // icon count of 3.
            loader.addIconView(views.get(i));
        }
        loader.load();
        await(() -> events.size() == 2);
        assertEquals("[icons 3, receive]", events.toString());
        assertEquals("Icon one", title(views.get(0)));
        assertEquals("Icon three", title(views.get(2)));
        List<StubServer.Request> requests = StubServer.received(HOST, "/ad");
        assertEquals("3", requests.get(requests.size() - 1).params().get("n"));

        loader.release();
        // After release the views no longer take clicks.
        assertFalse(views.get(0).isClickable());
    }
}
