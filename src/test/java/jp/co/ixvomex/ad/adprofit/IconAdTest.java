/*
 * Checks icon ads from Adprofit and AdprofitIconAd under Robolectric in two layouts: a banner the
 * rotator adds to a FrameLayout container, and empty slot views the app supplies when the display
 * type is IS4ICON. Each test starts from empty AdStandIn failing and calls lists and a freshly
 * set-up Activity, so call counts begin at zero. The failing list is cleared again afterwards, so
 * a network marked as failing cannot affect the next test. Icon loads finish off the main thread,
 * so assertions are guarded by waitFor, which alternates idling the main looper with real sleeps.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import adstandin.AdStandIn;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.maru.mrd.IconCell;
import jp.zalteren.android.ZalterenIconView;
import net.nend.android.NendAdIconView;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Icon ads of the rotator: in a banner of their own and in the app's own icon slots (IS4ICON). */
@RunWith(ServerRunner.class)
public class IconAdTest {
    Activity activity;
    /**
     * Root view that each test passes to startAd, either empty (banner case) or pre-filled with
     * slot views.
     */
    FrameLayout container;

    @Before
    public void screen() {
        AdStandIn.failing.clear();
        AdStandIn.calls.clear();
        // setup() drives the activity through create, start and resume, so views attached to it
        // can lay out and receive clicks.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void back() {
        AdStandIn.failing.clear();
    }

    @Test
    public void asteriskIconsFillABannerThatOpensTheirAds() throws Exception {
        Adprofit ad = new Adprofit("icons", "t");
        ad.setAsterisk("ast00001", "BANNER");
        // A single settings row with share 100 leaves asterisk as the only network in the mix.
        ad.onFinishDownload("x\tasterisk\t100\t*\n", activity);
        ad.startAd(activity, container);
        // startAd is expected to add exactly one child, the banner, whose children are the icon
        // cells.
        final ViewGroup banner = (ViewGroup) container.getChildAt(0);
        // Waits on the fourth cell's title, since titles arrive asynchronously and the last cell
        // is the last to be checked.
        waitFor(() -> title(banner.getChildAt(3)).length() > 0);

        assertEquals(1, container.getChildCount());
        assertEquals(4, banner.getChildCount());
        assertEquals("Block Quest", title(banner.getChildAt(0)));
        assertEquals("More Games", title(banner.getChildAt(3)));
        assertTrue(((ImageView) banner.getChildAt(1).findViewWithTag("iconImage")).getDrawable() instanceof BitmapDrawable);

        // Tapping the second cell must start an activity whose data is that icon's market link.
        banner.getChildAt(1).performClick();
        assertEquals("market://details?id=example.nekorun", shadowOf(activity).getNextStartedActivity().getDataString());

        ad.stopAd();
        ad.destroy();
        // After stopAd and destroy, the cell's image is expected to be cleared.
        assertEquals(null, ((ImageView) banner.getChildAt(1).findViewWithTag("iconImage")).getDrawable());
        banner.getChildAt(1).performClick();   // released: a tap opens nothing
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nendIconsFillTheAppsSlotsPauseResumeAndAreReleased() throws Exception {
        // Three empty FrameLayouts serve as the app's own slots; with IS4ICON they are filled in
        // place, so the container still has three children afterwards.
        for (int i = 0; i < 3; i++) container.addView(new FrameLayout(activity));
        Adprofit ad = new Adprofit("icons", "t");
        ad.setAdDispType("IS4ICON");
        ad.setNendIcon(1, "key");
        ad.onFinishDownload("x\tnend_icon\t100\t*\n", activity);
        ad.startAd(activity, container);
        idle();

        assertEquals(3, container.getChildCount());
        for (int i = 0; i < 3; i++) assertTrue(slotIcon(i) instanceof NendAdIconView);
        // All three slots are served by a single load call recorded in AdStandIn.calls.
        assertEquals(1, count("aa load"));

        // stopAd pauses the icons once; resumeIconAds then loads again, bringing the load count to
        // 2.
        ad.stopAd();
        assertEquals(1, count("aa pause"));
        ad.resumeIconAds();
        idle();
        assertEquals(2, count("aa load"));

        // After destroy, resumeIconAds must not load again, so the load count stays at 2.
        ad.destroy();
        assertEquals(2, count("aa pause"));
        ad.resumeIconAds();
        assertEquals(2, count("aa load"));
    }

    @Test
    public void aFailingIconNetworkFallsBackToTheNext() throws Exception {
        // in a banner: an unknown media code gets no icons, GameFeat takes the place
        Adprofit ad = new Adprofit("icons", "t");
        ad.setAsterisk("nosuchcode", "BANNER");
        ad.setGameFeat("BANNER");
        // GameFeat's share of 0.0001 against asterisk's 100 makes asterisk the pick; GameFeat is
        // only reached after asterisk gets no icons.
        ad.onFinishDownload("x\tasterisk\t100\t*\nx\tgamefeat\t0.0001\t*\n", activity);
        ad.startAd(activity, container);
        waitFor(() -> container.getChildCount() == 1 && ((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof GameFeatIconView);

        // in the app's slots: ZalteRen without ads, then nend; the slots keep only nend's icons
        FrameLayout slots = new FrameLayout(activity);
        // Two slots this time, passed to startAd as their own root.
        for (int i = 0; i < 2; i++) slots.addView(new FrameLayout(activity));
        ad = new Adprofit("icons", "t");
        ad.setAdDispType("IS4ICON");
        ad.setZalteRenIcon("zr-pub-nofill");
        ad.setNendIcon(1, "key");
        ad.onFinishDownload("x\tzalteren_icon\t100\t*\nx\tnend_icon\t0.0001\t*\n", activity);
        ad.startAd(activity, slots);
        // Immediately after startAd, the first slot already holds a ZalterenIconView, before any
        // fill result has arrived.
        assertTrue(((ViewGroup) ((ViewGroup) slots.getChildAt(0)).getChildAt(0)).getChildAt(0) instanceof ZalterenIconView);
        final FrameLayout slot = (FrameLayout) slots.getChildAt(1);
        waitFor(() -> slot.getChildCount() == 1 && ((ViewGroup) slot.getChildAt(0)).getChildAt(0) instanceof NendAdIconView);
        // Once nend has taken over, the first slot holds a single child, so the Zalteren view does
        // not remain beside nend's.
        assertEquals(1, ((ViewGroup) slots.getChildAt(0)).getChildCount());
    }

    @Test
    public void iMobileAndAsteriskIconsReportSuccessOrFailure() throws Exception {
        // One-element array so the lambdas can write the callback result that the test then reads.
        String[] result = new String[1];
        AdprofitIconAd icons = new AdprofitIconAd(activity, activity);
        icons.setImobileIconConfig("pub", "media", "spot", 4);
        icons.setSuccessCallback(() -> result[0] = "loaded");
        icons.setFailureCallback(() -> result[0] = "failed");
        LinearLayout row = new LinearLayout(activity);
        icons.showImobileIcons(row);
        idle();
        assertEquals("loaded", result[0]);
        // A successful load puts one view into the row passed to showImobileIcons.
        assertEquals(1, row.getChildCount());

        // Marks "c" as failing in AdStandIn, so this second i-mobile load is expected to end in
        // the failure callback.
        AdStandIn.failing.add("c");
        icons = new AdprofitIconAd(activity, activity);
        icons.setImobileIconConfig("pub", "media", "spot2", 4);
        icons.setFailureCallback(() -> result[0] = "failed");
        icons.showImobileIcons(new LinearLayout(activity));
        idle();
        assertEquals("failed", result[0]);

        // Asterisk icons in the SDK's own cells
        result[0] = null;
        icons = new AdprofitIconAd(activity, activity);
        // The asterisk sequence runs in order: config, start and idle, add a cell, set callbacks,
        // then resumeIcons, which reports through the callbacks set just before it.
        icons.setAsteriskConfig("ast00001", 0);
        icons.startAsteriskIcons();
        idle();
        icons.addAsteriskView(new IconCell(activity, null));
        icons.setSuccessCallback(() -> result[0] = "loaded");
        icons.setFailureCallback(() -> result[0] = "failed");
        icons.resumeIcons();
        waitFor(() -> result[0] != null);
        assertEquals("loaded", result[0]);
    }

    // --- helpers

    View slotIcon(int slot) {
        // The icon view is the first child of the slot's first child.
        return ((ViewGroup) ((ViewGroup) container.getChildAt(slot)).getChildAt(0)).getChildAt(0);
    }

    static String title(View cell) {
        return ((TextView) cell.findViewWithTag("title")).getText().toString();
    }

    static int count(String call) {
        // Counts over a copy of AdStandIn.calls, so calls added by other threads during the count
        // do not disturb the iteration.
        return Collections.frequency(new ArrayList<String>(AdStandIn.calls), call);
    }

    /** Polls (up to 10 s of loads, 12 s of main-looper time) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) return;
            // The real sleep gives background loads time to finish; idleFor then advances the
            // paused main looper's clock so delayed posts become due.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        }
        // Reached only after all 100 rounds fail.
        throw new AssertionError("timed out");
    }

    static void idle() {
        // Runs only the tasks already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
