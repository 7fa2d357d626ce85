/*
 * Checks the rotator's interstitials through the game's own entry points: Ad.createInterstitialAd
 * builds the instance, and AdServiceHelpers.showInterstitial or Adprofit.showInterstitial trigger
 * it. The tests cover preloading, the one-minute limit between shows, which ready network shows
 * first, pending shows, and falling back through failing networks to a full-screen house page.
 * Before each test, AdStandIn's lists are emptied, the static
 * Adprofit$InterstitialAds.lastShownTime is zeroed so an earlier show does not hold the limit, and
 * MyHelpers.currentActivity is pointed at a fresh Activity. Tests feed new settings rows through
 * onFinishDownload between calls to choose which network the next load picks.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.inmobi.monetization.IMInterstitial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import adstandin.AdStandIn;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.util.AdServiceHelpers;
import jp.co.ixvomex.util.MyHelpers;
import jp.zalteren.android.ZalterenInterstitial;
import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rotator's interstitials, as the game's ad glue (Ad, AdServiceHelpers) sets them up. */
@RunWith(ServerRunner.class)
public class InterstitialTest {
    Activity activity;
    /**
     * Listener events recorded in the order they fire, compared as a string at the end of some
     * tests.
     */
    final List<String> events = new ArrayList<String>();

    @Before
    public void screen() {
        AdStandIn.failing.clear();
        AdStandIn.calls.clear();
        // Static and shared by every instance, so it must be reset or the minute limit would carry
        // over between tests.
        Adprofit$InterstitialAds.lastShownTime = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyHelpers.currentActivity = activity;
    }

    @After
    public void back() {
        AdStandIn.failing.clear();
    }

    @Test
    public void theGamesCallPreloadsThenShowsOnceAMinuteAndTheNextOneLoads() {
        Adprofit settings = mixed("x\tmillennial\t100\t*\n");   // the mix the game's instance reads
        // The first call only preloads: one Millennial load and no show.
        AdServiceHelpers.showInterstitial();
        idle();
        assertEquals(1, count("MMInterstitial load"));
        assertEquals(0, count("MMInterstitial show"));

        // Switching the mix before the next call makes the load that follows the show pick InMobi.
        settings.onFinishDownload("x\tinmobi\t100\t*\n", activity);
        AdServiceHelpers.showInterstitial();
        idle();   // Millennial's overlay is up; the next one has loaded
        assertEquals(1, count("MMInterstitial show"));
        assertEquals(1, count("IMInterstitial load"));

        AdServiceHelpers.showInterstitial();   // back in the game, within the minute
        idle();
        // Within the minute, the ready InMobi ad is not shown.
        assertEquals(0, count("IMInterstitial show"));
        // Moving the last show 61 s back puts it past the one-minute limit, so the next call shows
        // InMobi.
        Adprofit$InterstitialAds.lastShownTime -= 61_000L;
        AdServiceHelpers.showInterstitial();
        idle();
        assertEquals(1, count("IMInterstitial show"));
    }

    @Test
    public void theFirstReadyInTheCodesOrderShowsWithItsCallbacksAndTheHooksOutlastARestart() {
        // Two startAd calls with different mixes leave both a DFP and an InMobi ad loading in
        // ad.interstitials.
        Adprofit ad = mixed("x\tdfp\t100\t*\n");
        ad.setInterstitialListeners(record("show"), record("close"));
        ad.startAd(activity, null);
        ad.onFinishDownload("x\tinmobi\t100\t*\n", activity);
        ad.startAd(activity, null);
        idle();
        IMInterstitial inmobi = ad.interstitials.inmobiAd;

        assertTrue(ad.showInterstitial(activity, false));   // InMobi comes before DFP, though loaded after it
        assertEquals(1, count("IMInterstitial show"));
        assertEquals(0, count("PublisherInterstitialAd show"));
        // The shown ad is moved to interstitialCache, while interstitials gets a new InMobi object
        // for the next load.
        assertSame(inmobi, ad.interstitialCache.inmobiAd);
        assertTrue(ad.interstitials.inmobiAd != null && ad.interstitials.inmobiAd != inmobi);   // the next one loads

        ad.interstitials.pendingTime -= 11_000L;   // and takes over 10 s: the next call starts loading again
        // This call restarts the stalled load and returns false; after idle the reloaded ad is
        // ready and the next call shows it.
        assertFalse(ad.showInterstitial(activity, true));
        idle();
        assertTrue(ad.showInterstitial(activity, true));
        idle();
        // Each of the two shows fires the show listener and then the close listener.
        assertEquals("[show, close, show, close]", events.toString());
    }

    @Test
    public void aPendingShowHappensOnLoad() {
        Adprofit pending = mixed("x\tadmob\t100\t*\n");
        // With a pending show set, the ad is shown as soon as its load completes, not on a later
        // call.
        pending.setShowPending(true);
        pending.startAd(activity, null);
        // Before idle the load has not completed, so nothing has been shown yet.
        assertEquals(0, count("InterstitialAd show"));
        idle();
        assertEquals(1, count("InterstitialAd show"));
    }

    @Test
    public void theSdkPartsShowInTheCodesOrderAndZalteRenWaitsForItsShow() throws Exception {
        Adprofit ad = mixed("x\tgamefeat\t100\t*\n");
        ad.startAd(activity, null);
        ad.onFinishDownload("x\tzalteren\t100\t*\n", activity);
        ad.startAd(activity, null);
        ZalterenInterstitial zalteren = ad.interstitials.zalterenAd;
        // Waits until Zalteren's image request reaches StubServer, then allows 300 ms of real time
        // for the load to finish.
        await(() -> !StubServer.received("api.zalteren.example", "/img/").isEmpty());
        Thread.sleep(300);
        idle();
        assertSame(zalteren, ad.interstitials.zalterenAd);   // loaded, kept for the show

        ad.onFinishDownload("x\tgamefeat\t100\t*\n", activity);   // for the next one
        assertTrue(ad.showInterstitial(activity, false));
        // Zalteren's interstitial is shown as a dialog; inDisplay is true while it is up and false
        // once it is dismissed.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ad.interstitials.inDisplay);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertFalse(ad.interstitials.inDisplay);

        assertNotNull(ad.interstitials.gamefeatAd);
        assertTrue(ad.showInterstitial(activity, true));
        await(() -> ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("PopupDialog"));
        // GameFeat's second show is expected to request ads with type=popup and open a
        // PopupDialog.
        assertTrue(StubServer.received("www.gamefeat.net", "/api/v1/requestAds/").stream().anyMatch(r -> r.query.endsWith("type=popup")));
    }

    @Test
    public void aFailureMovesOnAndWithNothingLeftTheHouseAdShowsFullScreen() {
        // Equal shares, so either network may be picked on a given start.
        Adprofit ad = mixed("x\tadmob\t50\t*\nx\tinmobi\t50\t*\n");
        ad.setInterstitialListeners(record("show"), record("close"));
        AdStandIn.failing.add("InterstitialAd");
        // Repeats up to 20 starts until one of them tries AdMob; on every pass AdMob's failure
        // leaves admobAd null while InMobi stays READY.
        for (int i = 0; i < 20 && count("InterstitialAd load") == 0; i++) {
            ad.startAd(activity, null);
            idle();
            assertNull(ad.interstitials.admobAd);
            assertEquals(IMInterstitial.State.READY, ad.interstitials.inmobiAd.getState());
        }
        // While InMobi is ready, no house page has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With both networks failing, startAd falls through to the house page activity.
        AdStandIn.failing.add("IMInterstitial");
        ad.startAd(activity, null);
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdprofitInterstitialActivity.class.getName(), page.getComponent().getClassName());

        // Builds the house page from the captured intent to inspect the WebView it loads.
        ActivityController<AdprofitInterstitialActivity> shown = Robolectric.buildActivity(AdprofitInterstitialActivity.class, page).setup();
        FrameLayout frame = (FrameLayout) shown.get().findViewById(R.id.interstitialFrame);
        WebView web = (WebView) frame.getChildAt(0);
        assertEquals("https://ads.example/ad/YOUR_APP_ID.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(ad.interstitials.inDisplay);
        // While the house page is displayed, showInterstitial refuses to show another and returns
        // false.
        assertFalse(ad.showInterstitial(activity, true));

        shown.get().findViewById(R.id.interstitialClose).performClick();
        // The close button finishes the page and clears inDisplay; the listeners have fired
        // exactly once each.
        assertTrue(shown.get().isFinishing());
        assertFalse(ad.interstitials.inDisplay);
        assertEquals("[show, close]", events.toString());
    }

    // --- helpers

    /** The game's interstitial instance with the given settings text. */
    Adprofit mixed(String rows) {
        // The same factory the game uses, so the tests see the game's listener setup.
        Adprofit ad = Ad.createInterstitialAd();
        ad.onFinishDownload(rows, activity);
        return ad;
    }

    Runnable record(final String event) {
        return new Runnable() {
            public void run() {
                events.add(event);
            }
        };
    }

    int count(String call) {
        return Collections.frequency(new ArrayList<String>(AdStandIn.calls), call);
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls for about 10 s at most (500 rounds of 20 ms).
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checks once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", done.call());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
