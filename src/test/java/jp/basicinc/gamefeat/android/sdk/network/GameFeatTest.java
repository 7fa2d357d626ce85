/*
 * Drives the ad SDK's controller against a stub server in three scenarios: icon views that advance
 * through ads and open a store link when tapped, a popup dialog that reports its life to a
 * listener, and a wall dialog listing a ranking. Ad requests and image loads finish
 * asynchronously, so each test triggers the controller and then calls await, which drains the main
 * looper until a condition holds. The popup test reads the static heard list that LISTENER fills.
 * Requests the controller sent are checked through StubServer.received.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.basicinc.gamefeat.android.sdk.view.listener.ViewErrorListener;
import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class GameFeatTest {
    /**
     * Static, so it outlives a single test; a test must clear it before use or it sees callbacks
     * from an earlier run. Entries keep the order the callbacks fired in, which the popup test
     * compares as one string.
     */
    static final List<String> heard = new ArrayList<String>();

    /**
     * Records each callback as a fixed word so a test can assert the whole sequence; for example,
     * a popup shown and then closed yields [success, closed, dismiss].
     */
    static final ViewErrorListener LISTENER = new ViewErrorListener() {
        public void onViewSuccess() {
            heard.add("success");
        }

        public void onViewError() {
            heard.add("error");
        }

        public void onDismiss() {
            heard.add("dismiss");
        }

        public void onClickClosed() {
            heard.add("closed");
        }

        public void onClickFinished() {
            heard.add("finished");
        }
    };

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper before each sleep so posted
     * callbacks and view updates can run. The condition is checked once more after the loop, so a
     * result that arrives on the last pass still counts, and a timeout fails the test.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Takes the text of an icon view's second child as the ad title; child 0 is the icon image
     * that the first test waits on.
     */
    static String title(LinearLayout view) {
        return ((TextView) view.getChildAt(1)).getText().toString();
    }

    @Test
    public void iconViewsShowTheAdsInTurnAndOpenATappedOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameFeatController controller = new GameFeatController();
        controller.init(activity);
        // The 30 seconds here is what the later idleFor of 30 seconds relies on to move the views
        // to their next ads.
        controller.setRefreshInterval(30);
        controller.setTitleColor(Color.RED);
        final List<GameFeatIconView> views = new ArrayList<GameFeatIconView>();
        for (int i = 0; i < 3; i++) {
            views.add(new GameFeatIconView(activity, null));
            views.get(i).setController(controller);
        }
        // Activation comes before start, with both setters applied first, so the title color is
        // already set when the views fill.
        controller.activate(activity, false, false);
        controller.start();
        // Waits on the last view's image, because the assertions that follow read the titles of
        // views 0 and 2.
        await(() -> ((ImageView) views.get(2).getChildAt(0)).getDrawable() != null);

        assertEquals("Sky Island", title(views.get(0)));
        assertEquals("Ocean Match", title(views.get(2)));
        assertEquals(Color.RED, ((TextView) views.get(0).getChildAt(1)).getCurrentTextColor());
        // The query must carry a 32-hex-digit uuid, the app package, lang=en from the default
        // locale and type=icon; anyMatch tolerates other requests recorded by the stub server.
        assertTrue(StubServer.received("www.gamefeat.net", "/api/v1/requestAds/").stream()
                .anyMatch(r -> r.query.matches("uuid=[0-9a-f]{32}&package=jp.co.ixvomex.puzzledrop&lang=en&type=icon")));

        // after the interval the views go on with the next ads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // View 0 showed Sky Island before the refresh and now shows Castle Guard.
        assertEquals("Castle Guard", title(views.get(0)));
        // After the refresh, view 1 opens the example.skyisland market link, the ad that view 0
        // showed before.
        views.get(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=example.skyisland", opened.getDataString());
        controller.stop();
    }

    @Test
    public void popupShowsAnAdOrReportsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener list is cleared and any popup left open is closed, so the sequence
        // assertion starts from nothing.
        heard.clear();
        GameFeatController.closePopup();
        new GameFeatController().showPopup(activity, LISTENER);
        await(() -> heard.contains("success"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The content view's first child holds the popup's parts; the first child of its third
        // child is the control whose click produces closed and then dismiss.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(2)).getChildAt(0).performClick();
        // Idling lets any callbacks posted by the click run before the full sequence is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success, closed, dismiss]", heard.toString());
        assertFalse(popup.isShowing());

        // no ads in the device's language: the listener hears of the error
        Locale locale = Locale.getDefault();
        // Setting the locale changes the lang sent with the request. The finally block restores
        // the previous default so later tests still send lang=en.
        Locale.setDefault(Locale.FRENCH);
        try {
            heard.clear();
            new GameFeatController().showPopup(activity, LISTENER);
            await(() -> heard.contains("error"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void wallShowsTheRanking() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // openWall is static and needs only the activity. The wait checks both the dialog type and
        // isShowing, because a dialog from another test may still be the latest one.
        GameFeatController.openWall(activity);
        await(() -> ShadowDialog.getLatestDialog() instanceof WallDialog && ShadowDialog.getLatestDialog().isShowing());

        ViewGroup page = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The page's second child wraps the list whose children are the ranked rows.
        ViewGroup list = (ViewGroup) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
        // Four rows although the request asked for count=10, so the row count follows the reply.
        assertEquals(4, list.getChildCount());
        // Each row's second child shows the rank, a dot and the title.
        assertEquals("1. Sky Island", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("4. Castle Guard", ((TextView) ((ViewGroup) list.getChildAt(3)).getChildAt(1)).getText().toString());
        assertTrue(StubServer.received("www.gamefeat.net", "/api/v1/requestAdsRanking/").get(0).query.endsWith("&type=wall&count=10"));
    }
}
