/*
 * Checks AdprofitWallButton both on MyCocos2dActivity and on a bare Activity. Images for the
 * normal and tap states are fetched from wallbutton.example under IMAGES, written to files named
 * by the locale-and-state pattern, and combined into a StateListDrawable. A tap opens the wall of
 * whichever network the "wall" settings give the whole Japanese mix. Request counts on StubServer
 * are read before each action and compared after, so requests left by earlier tests do not affect
 * the checks. The default Locale is saved before each test and restored after, because one test
 * switches it to Japan.
 */
package jp.co.ixvomex.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.Callable;

import adstandin.AdStandIn;
import jp.basicinc.gamefeat.android.sdk.view.loading.LoadingDialog;
import jp.co.ixvomex.activities.MyCocos2dActivity;
import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.util.MyHelpers;
import jp.maru.mrd.astawall.MrdAstaWallActivity;
import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offer-wall button on the game's screen: its images from wallbutton.example, and the walls a tap opens. */
@RunWith(ServerRunner.class)
public class AdprofitWallButtonTest {
    /**
     * Path prefix of the button images on wallbutton.example; locale folders such as en/ follow
     * it.
     */
    static final String IMAGES = "/wall_button/common/";
    /**
     * Default locale saved in before() and restored in after().
     */
    Locale locale;

    @Before
    public void before() {
        locale = Locale.getDefault();
        AdStandIn.calls.clear();
    }

    @After
    public void after() {
        Locale.setDefault(locale);
    }

    // --- on the game screen

    @Test
    public void theGameScreenShowsTheWallButtonAndATapOpensAWall() throws Exception {
        // Counted before the screen starts, so only this screen's two fetches are compared.
        int before = StubServer.received("wallbutton.example", IMAGES + "en/").size();
        ActivityController<MyCocos2dActivity> screen = Robolectric.buildActivity(MyCocos2dActivity.class).setup();
        // find looks only at the content view's direct children for the ImageButton.
        ImageButton button = find((ViewGroup) screen.get().findViewById(android.R.id.content));
        File tap = new File(screen.get().getFilesDir(), "wall_button_en_tap.png");
        // The tap-state file appearing is taken as the end of the download; by then both the
        // normal and tap images have been requested.
        waitFor(() -> tap.exists());
        assertEquals(before + 2, StubServer.received("wallbutton.example", IMAGES + "en/").size());
        assertNull(button.getDrawable());   // the first start only downloads

        // Pause and resume load the images from the files now on disk into a StateListDrawable.
        screen.pause().resume();
        assertTrue(button.getDrawable() instanceof StateListDrawable);

        button.performClick();   // en: the Tapjoy wall
        // The message argument prints all recorded calls if the Tapjoy call is missing.
        assertTrue(AdStandIn.calls.toString(), AdStandIn.calls.contains("TapjoyConnect show YOUR_TAPJOY_CURRENCY_ID"));
        screen.pause().stop().destroy();
    }

    @Test
    public void inJapaneseATapOpensTheWallTheMixPicks() throws Exception {
        // Japan, so the ja_JP rows that tap writes apply to this locale.
        Locale.setDefault(Locale.JAPAN);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyHelpers.currentActivity = activity;
        // The second pattern takes the locale and the state, as in file names such as
        // wall_button_en_tap.png.
        AdprofitWallButton wall = new AdprofitWallButton(new ImageButton(activity), "wall_button_%s.png", "wall_button_%s_%s.png");

        tap(wall, activity, "asterisk");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MrdAstaWallActivity.class.getName(), opened.getComponent().getClassName());
        // The asterisk wall receives the media code as its "id" extra.
        assertEquals("YOUR_AST_MEDIA_CODE", opened.getStringExtra("id"));

        tap(wall, activity, "applipromotion");
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMoAdSdkWallActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("YOUR_AMOAD_APP_KEY", opened.getStringExtra("appKey"));   // the key the game set

        tap(wall, activity, "gamefeat");
        // GameFeat's wall is expected to begin with its LoadingDialog rather than a started
        // activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        // i-mobile: the first tap only loads it, the next one shows it
        tap(wall, activity, "imobile");
        assertTrue(AdStandIn.calls.contains("c load YOUR_IMOBILE_SPOT_ID"));
        tap(wall, activity, "imobile");
        assertTrue(AdStandIn.calls.toString(), AdStandIn.calls.contains("c show YOUR_IMOBILE_SPOT_ID"));
        // Neither i-mobile tap starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void imagesAreCachedADayAndSizedInDp() throws Exception {
        // xhdpi gives density 2, so 40 dp becomes 80 px.
        RuntimeEnvironment.setQualifiers("xhdpi");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyHelpers.currentActivity = activity;
        ImageButton button = new ImageButton(activity);
        AdprofitWallButton wall = new AdprofitWallButton(button, "wall_button_%s.png", "wall_button_%s_%s.png");
        // Twenty-five hours ago, one hour past the one-day cache age.
        long dayAndHourAgo = System.currentTimeMillis() - 25 * 3600_000L;
        for (String state : new String[]{"normal", "tap"}) {
            File file = new File(activity.getFilesDir(), "wall_button_en_" + state + ".png");
            // Both state files are written from StubServer's copies and then backdated, so they
            // exist but are stale.
            Files.write(file.toPath(), StubServer.data("wallbutton/en/wall_button_" + state + ".png"));
            file.setLastModified(dayAndHourAgo);
        }
        int before = StubServer.received("wallbutton.example", IMAGES).size();

        // stale: shown from the cache and fetched again
        wall.loadButtonImages();
        assertTrue(button.getDrawable() instanceof StateListDrawable);
        assertEquals(80, wall.bitmaps[0].getWidth());   // 40 dp at density 2
        File normal = new File(activity.getFilesDir(), "wall_button_en_normal.png");
        // The refetch rewrites the file; a modification time more than an hour after the backdated
        // one shows that it was replaced.
        waitFor(() -> normal.lastModified() > dayAndHourAgo + 3600_000L);
        // Exactly two fetches: one for each state.
        assertEquals(before + 2, StubServer.received("wallbutton.example", IMAGES).size());

        // fresh: read again, nothing fetched
        wall.releaseBitmaps();
        button.setImageDrawable(null);
        wall.loadButtonImages();
        assertTrue(button.getDrawable() instanceof StateListDrawable);
        // Allows half a second for any fetch to begin; none should, because the files are now
        // fresh.
        Thread.sleep(500);
        idle();
        assertEquals(before + 2, StubServer.received("wallbutton.example", IMAGES).size());
    }

    @Test
    public void twoButtonsDownloadingTogetherEachGetTheirImages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyHelpers.currentActivity = activity;
        // Distinct state-file patterns, so two concurrent downloads must not overwrite each
        // other's files.
        new AdprofitWallButton(new ImageButton(activity), "wall_button_%s.png", "one_%s_%s.png").loadButtonImages();
        new AdprofitWallButton(new ImageButton(activity), "wall_button_%s.png", "two_%s_%s.png").loadButtonImages();
        for (String name : new String[]{"one_en_normal.png", "one_en_tap.png", "two_en_normal.png", "two_en_tap.png"}) {
            File file = new File(activity.getFilesDir(), name);
            waitFor(() -> file.exists());
        }
    }

    // --- helpers

    /** Taps with the wall's settings giving the one network all of the Japanese mix. */
    static void tap(AdprofitWallButton wall, Activity activity, String network) {
        // Writes a new mix before each tap, so initIconAd opens the wall of the network named in
        // the latest row.
        new Adprofit(Ad.APP_ID, "wall").onFinishDownload("wall\t" + network + "\t100\tja_JP\n", activity);
        wall.initIconAd(activity, activity);
        idle();
    }

    static ImageButton find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageButton) return (ImageButton) child;
        }
        throw new AssertionError("no wall button");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // About 10 s of 100 ms sleeps; unlike the icon tests' version, it never advances the
        // looper's clock.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
