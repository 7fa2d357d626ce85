/*
 * Robolectric tests of the banner view against the stub ad server that ServerRunner provides. Each
 * test builds an activity, places a view made on the application context in it, requests an ad by
 * site id and waits until the listener has recorded a call. Requests the server received are
 * filtered by site id to check the parameters the view sent. The main looper is advanced by hand
 * to drive rotation.
 */
package com.amoad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class AMoAdViewTest {
    static class Listener implements AMoAdListener {
        /**
         * Calls are appended as letters, so one string assertion checks both their order and their
         * count; two shown ads, for example, give cc.
         */
        String calls = "";
        public void onAdFailed() {calls += "a";}
        public void onNoAd() {calls += "b";}
        public void onAdShown() {calls += "c";}
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();

    /** As the rotator does: the view on the application context, in the container, then requestAd(sid), setListener(listener). */
    private AMoAdView start(String sid) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        AMoAdView view = new AMoAdView(app);
        container.addView(view, 0);
        view.requestAd(sid);
        // The listener is set after requestAd, so the view must still report a load that began
        // before it had a listener.
        view.setListener(listener);
        await(() -> !listener.calls.isEmpty());
        return view;
    }

    /** Polls for up to 10 s, running the main looper's work between tries. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 100 tries of 100 ms give the 10 s bound; idling the main looper runs the callbacks the
        // view posted to the main thread.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<StubServer.Request> adRequests(String sid) {
        return StubServer.received("ad.adnetwork.example", "/sdk/ad").stream()
                .filter(r -> sid.equals(r.params().get("sid"))).toList();
    }

    @Test
    public void imageBannerIsShownCountedAndOpensItsLink() throws Exception {
        AMoAdView view = start("img-site");
        assertEquals("c", listener.calls);
        StubServer.Request request = adRequests("img-site").get(0);
        assertEquals("3.0.5", request.params().get("version"));
        assertEquals(app.getPackageName(), request.params().get("appdomain"));
        ImageView image = (ImageView) view.getChildAt(0);
        assertTrue(shadowOf(image.getDrawable()) != null);
        // Waits until the impression request for this site reaches the imp endpoint.
        await(() -> !StubServer.received("ad.adnetwork.example", "/sdk/imp").stream()
                .filter(r -> "img-site".equals(r.params().get("sid"))).toList().isEmpty());

        image.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://ad.adnetwork.example/click?sid=img-site", opened.getDataString());
        // The link is opened from the application context, which needs the new-task flag.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void htmlBannerRotatesSendingBackAidAndFq() throws Exception {
        AMoAdView view = start("html-site");
        WebView web = (WebView) view.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("HTML banner</a>"));
        int before = adRequests("html-site").size();

        // Advancing the main looper by 30 s must bring a second shown call and a new ad request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> listener.calls.equals("cc"));
        List<StubServer.Request> requests = adRequests("html-site");
        StubServer.Request next = requests.get(requests.size() - 1);
        assertTrue(requests.size() > before);
        // The next request sends back the previous ad's id as aid, with fq set to 1.
        assertEquals("a-html-site", next.params().get("aid"));
        assertEquals("1", next.params().get("fq"));
    }

    @Test
    public void animatedAndTextBannersShow() throws Exception {
        WebView web = (WebView) start("anim-site").getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("data:image/gif;base64,R0lGODlh"));

        listener.calls = "";
        LinearLayout row = (LinearLayout) start("giftext-site").getChildAt(0);
        assertEquals("Text banner & more", ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void noAdAndFailedAdReachTheListener() throws Exception {
        // Neither case adds a child to the view; an unknown site reports no ad and a broken one
        // reports a failure.
        assertEquals(0, start("unknown-site").getChildCount());
        assertEquals("b", listener.calls);
        listener.calls = "";
        assertEquals(0, start("broken-site").getChildCount());
        assertEquals("a", listener.calls);
    }
}
