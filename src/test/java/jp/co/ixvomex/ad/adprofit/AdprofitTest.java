/*
 * Tests the ad rotator in two ways: through Ad.createBannerAd, which downloads the settings file
 * from ads.example and rotates banner views in container, and through configured, which feeds
 * settings text straight to onFinishDownload so parsing can be checked without a download.
 * Settings land in the adprofit preferences: the mix weights keyed by network number (1 admob, 4
 * nend, 11 inmobi), the rotation seconds and prevDate. Notification state goes to adprofitc, and
 * the game's handle banner uses adprofitgame. AdStandIn.failing names banner classes whose loads
 * fail, and AdStandIn.calls records each view's calls as text such as "AdView load", which tests
 * count.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.millennialmedia.android.MMAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adstandin.AdStandIn;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.util.AdServiceHelpers;
import jp.co.ixvomex.util.MyHelpers;
import jp.co.ixvomex.util.OSServiceHelpers;
import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad rotator: its settings from ads.example and the rotating banner, as the game's ad glue (Ad) sets it up. */
@RunWith(ServerRunner.class)
public class AdprofitTest {
    /**
     * The path the stub server records settings downloads under; downloads() counts requests to
     * it.
     */
    static final String SETTINGS = "/ad/YOUR_APP_ID.tsv";
    Activity activity;
    FrameLayout container;
    Locale locale;

    @Before
    public void screen() {
        // The default locale is saved before any test changes it. Both AdStandIn lists are cleared
        // so calls and failures from another test do not leak in.
        locale = Locale.getDefault();
        AdStandIn.failing.clear();
        AdStandIn.calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void back() {
        Locale.setDefault(locale);
        AdStandIn.failing.clear();
    }

    @Test
    public void theSettingsAreDownloadedCachedAndTheirCommandsRun() throws Exception {
        // Downloads are counted from this point because the stub server keeps requests from other
        // tests.
        int before = downloads();
        Adprofit banner = Ad.createBannerAd();
        banner.startAd(activity, container);
        waitForSettings();

        assertEquals(before + 1, downloads());
        SharedPreferences stored = prefs("adprofit");
        assertEquals(30, stored.getInt("adprofitRotation", 0));
        assertEquals(30f, stored.getFloat("1", 0), 0);   // admob for "*" (the device is en_US)
        assertEquals(20f, stored.getFloat("11", 0), 0);  // inmobi
        assertEquals("*", stored.getString("Locale_1", null));
        // the file's notification, once, and its app params
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // Each line of an app-params block keeps its newline, so the value ends with one.
        assertEquals("Welcome back!\n", banner.getAppParams(activity, "greeting"));

        // the next display reads the cache and downloads nothing within the hour
        banner.startAd(activity, container);
        idle();
        assertEquals(before + 1, downloads());
    }

    @Test
    public void aBannerIsPickedShownAndFallsBackToTheNextNetwork() throws Exception {
        Adprofit banner = settled();
        // Every network except MMAdView fails, so the banner must fall back until it reaches that
        // one.
        for (String network : new String[]{"AdView", "NendAdView", "IMBanner", "PublisherAdView"}) AdStandIn.failing.add(network);
        container.addView(new TextView(activity));   // the app's placeholder gives way to the banner
        banner.startAd(activity, container);
        idle();

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MMAdView);
        // each failing network was asked once before the working one showed
        List<String> loads = loads();
        // The working network was the last one loaded, so nothing was tried after it succeeded.
        assertEquals(loads.toString(), "MMAdView load", loads.get(loads.size() - 1));
        for (String network : new String[]{"AdView", "NendAdView", "IMBanner", "PublisherAdView"}) {
            // Equal first and last indexes allow zero or one load per failing network, so none was
            // retried.
            assertTrue(loads.toString(), loads.indexOf(network + " load") == loads.lastIndexOf(network + " load"));
        }
    }

    @Test
    public void theBannerRotatesPausesResumesAndIsReleased() throws Exception {
        Adprofit banner = settled();
        // Only AdView works now, so each rotation replaces the banner with a new AdView instance.
        for (String network : new String[]{"NendAdView", "IMBanner", "PublisherAdView", "MMAdView"}) AdStandIn.failing.add(network);
        banner.startAd(activity, container);
        idle();
        View first = container.getChildAt(0);
        assertTrue(first instanceof AdView);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));   // the file's adprofitRotation
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView && container.getChildAt(0) != first);
        // Two loads: the first banner and its replacement after one rotation period.
        assertEquals(2, count("AdView load"));

        banner.stopAd();
        // stopAd pauses the shown view and stops the rotation; ninety seconds, three periods,
        // bring no further load.
        assertEquals(1, count("AdView pause"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(2, count("AdView load"));

        banner.startAd(activity, container);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Restarting loads a banner at once and another after 30 seconds, so two more loads make
        // four.
        assertEquals(4, count("AdView load"));

        banner.stopAd();
        banner.destroy();
        assertEquals(4, count("AdView destroy"));   // the three replaced banners and the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // After destroy no timer remains to load more banners.
        assertEquals(4, count("AdView load"));
    }

    @Test
    public void theGameStartsMovesAndRemovesABannerByHandleWhileTheRotatingBannerGoesOn() throws Exception {
        // The rotating banner keeps running in container while the game asks for a second banner
        // by handle.
        settled().startAd(activity, container);
        MyHelpers.currentActivity = activity;
        ViewGroup screen = (ViewGroup) activity.getWindow().getDecorView();
        int children = screen.getChildCount();
        // The arguments are x, y, width and height; the returned handle is how the later move and
        // remove calls address this banner.
        int handle = AdServiceHelpers.createBannerAd(10, 20, 320, 50);
        // The handle's banner downloads its own settings into adprofitgame, which is awaited here.
        waitForSettings("adprofitgame");

        assertEquals(children + 1, screen.getChildCount());
        // The new box is added as the last child of the decor view, with the given position as its
        // margins.
        FrameLayout box = (FrameLayout) screen.getChildAt(children);
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals(10, at.leftMargin);
        assertEquals(20, at.topMargin);
        assertEquals(1, box.getChildCount());   // the banner the mix picked
        assertTrue(AdStandIn.calls.toString(), loads().size() > 0);

        // move shifts the box's margins to the new x and y.
        OSServiceHelpers.move(handle, 30, 40, 320, 50);
        idle();
        assertEquals(30, ((FrameLayout.LayoutParams) box.getLayoutParams()).leftMargin);
        assertEquals(40, ((FrameLayout.LayoutParams) box.getLayoutParams()).topMargin);
        // The handle calls leave the rotating banner in container untouched; it still rotates.
        assertRotates();

        OSServiceHelpers.removeFromSuperview(handle);
        idle();
        assertEquals(children, screen.getChildCount());
        // After removal the handle no longer resolves to an object.
        assertNull(OSServiceHelpers.getHandleObject(handle));
        assertRotates();
    }

    @Test
    public void thePickFollowsTheWeightsAndSkipsDisabledNetworks() {
        // nend's weight of -1 leaves it out, so only admob (type 1) and inmobi (type 11) are
        // picked, in the proportion 75 to 25.
        Adprofit ad = configured("x\tadmob\t75\t*\nx\tinmobi\t25\t*\nx\tnend\t-1\t*\n");
        int admob = 0;
        for (int i = 0; i < 4000; i++) {
            int type = ad.pickAdType();
            assertTrue("" + type, type == 1 || type == 11);
            if (type == 1) admob++;
        }
        // 4000 draws at p = 0.75 have a standard deviation of about 0.007, so the 0.03 tolerance
        // is over four deviations wide.
        assertEquals(0.75, admob / 4000.0, 0.03);

        ad.admobDisabled = true;   // admob failed
        for (int i = 0; i < 200; i++) assertEquals(11, ad.pickAdType());
        ad.inMobiDisabled = true;   // and inmobi: nothing left, the flags are cleared for the next round
        assertEquals(-1, ad.pickAdType());
        assertFalse(ad.admobDisabled || ad.inMobiDisabled);
    }

    @Test
    public void theMixIsChosenByCarrierThenLocaleThenStar() {
        // Each row pairs its comma-separated weights with its comma-separated targets by position:
        // admob has 10 for CARRIER, 20 for fr_FR and 30 for *.
        String rows = "x\tadmob\t10,20,30\tCARRIER,fr_FR,*\nx\tinmobi\t5\tde_DE\nx\tnend\t7,8\tfr_FR\n";
        configured(rows);
        // On en_US with no carrier, admob takes its * weight of 30, and inmobi, listed only for
        // de_DE, gets no entry.
        assertEquals(30f, prefs("adprofit").getFloat("1", -1), 0);
        assertFalse(prefs("adprofit").contains("11"));

        Locale.setDefault(Locale.FRANCE);
        configured(rows);
        // Under fr_FR, admob takes 20 and nend takes 7, the first weight of its row.
        assertEquals(20f, prefs("adprofit").getFloat("1", -1), 0);
        assertEquals(7f, prefs("adprofit").getFloat("4", -1), 0);

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperatorName("CARRIER");
        configured(rows);
        // A matching carrier name wins over the locale: admob takes 10, and Locale_1 records which
        // target matched.
        assertEquals(10f, prefs("adprofit").getFloat("1", -1), 0);
        assertEquals("CARRIER", prefs("adprofit").getString("Locale_1", null));
    }

    @Test
    public void aRowWithTooFewColumnsIsSkippedAndTheRestApplies() {
        // The inmobi row has three columns instead of four and is skipped; the rotation row has
        // its own two-column form and still applies, as does the admob row.
        configured("adprofitRotation\t45\nx\tinmobi\t20\nx\tadmob\t30\t*\n");
        assertEquals(45, prefs("adprofit").getInt("adprofitRotation", 0));
        assertEquals(30f, prefs("adprofit").getFloat("1", -1), 0);
        assertFalse(prefs("adprofit").contains("11"));
    }

    @Test
    public void settingsAreFetchedAgainAfterAnHourOrALocaleChange() throws Exception {
        Adprofit banner = settled();
        int downloads = downloads();
        SharedPreferences stored = prefs("adprofit");

        // A prevDate 3500 s old is inside the hour, so no download happens; 3700 s old is past the
        // hour.
        stored.edit().putLong("prevDate", System.currentTimeMillis() - 3500_000L).commit();
        banner.loadSettings(activity);
        idle();
        assertEquals(downloads, downloads());

        stored.edit().putLong("prevDate", System.currentTimeMillis() - 3700_000L).commit();
        banner.loadSettings(activity);
        waitFor(downloads + 1);
        waitForSettings();

        // A locale that differs from the stored deviceLocale triggers a download, although the
        // last one is only seconds old.
        Locale.setDefault(Locale.JAPAN);
        banner.loadSettings(activity);
        waitFor(downloads + 2);
        // deviceLocale is polled because the download and its storing finish asynchronously.
        for (int i = 0; i < 100 && !"ja_JP".equals(stored.getString("deviceLocale", null)); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(40f, prefs("adprofit").getFloat("1", -1), 0);   // the ja_JP mix
        assertEquals("ja_JP", prefs("adprofit").getString("deviceLocale", null));
    }

    @Test
    public void aNotificationIsShownOncePerRevisionAndOnlyForItsTargetVersions() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The header holds the revision, a url and a version target. The text after "#en " on each
        // line is joined directly, so the second line's extra space separates the words.
        String notice = "#--notification rev.7 url=https://ads.example/news.html target>=1.0\n#en Part one,\n#en  part two\n#-end-\n";
        configured(notice);
        assertEquals(1, shadowOf(notifications).size());
        // The notification's id is the revision number, 7.
        assertEquals("Part one, part two", shadowOf(notifications).getNotification(7).tickerText.toString());
        // The same revision a second time adds no notification.
        configured(notice);
        assertEquals(1, shadowOf(notifications).size());

        configured(notice.replace("rev.7", "rev.8").replace(">=", "<"));   // not for version 1.0
        configured(notice.replace("rev.7", "rev.9").replace(" url=https://ads.example/news.html", ""));   // no url
        assertEquals(1, shadowOf(notifications).size());
        // notification.rev stays at the last revision shown, 7.
        assertEquals(7, prefs("adprofitc").getInt("notification.rev", -1));
    }

    @Test
    public void anAlertIsShownOncePerRevision() {
        // In an alert, #en lines are joined with newlines, and the #open#en line gives the
        // positive button's label.
        String alert = "#--alert rev.3 url=https://ads.example/news.html\n#en New stages\n#en are out\n#open#en Look\n#-end-\n";
        configured(alert);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("New stages\nare out", shadowOf(dialog).getMessage().toString());
        assertEquals("Look", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // Resetting makes getLatestAlertDialog return null unless a new alert appears.
        ShadowAlertDialog.reset();
        configured(alert);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // settings loaded with the application context: no alert, the rest of the file applies
        new Adprofit("test").onFinishDownload("adprofitRotation\t45\n" + alert.replace("rev.3", "rev.4"), activity.getApplication());
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The rotation row before the alert block is still stored.
        assertEquals(45, prefs("adprofit").getInt("adprofitRotation", 0));
    }

    @Test
    public void appParamsAreStoredAndAnEmptyBlockRemovesThem() {
        // Lines inside the block lose their "# " prefix and each ends with a newline.
        Adprofit ad = configured("#--app-params stages\n# 1,2\n# 3\n#-end-app-params\n");
        assertEquals("1,2\n3\n", ad.getAppParams(activity, "stages"));
        // An empty block with the same name deletes the stored value, so getAppParams returns
        // null.
        ad.onFinishDownload("#--app-params stages\n#-end-app-params\n", activity);
        assertNull(ad.getAppParams(activity, "stages"));
    }

    // --- helpers

    /** The banner with the server's settings already downloaded. */
    Adprofit settled() throws Exception {
        Adprofit banner = Ad.createBannerAd();
        banner.loadSettings(activity);
        waitForSettings();
        // Calls made while settling are cleared so a test counts only its own.
        AdStandIn.calls.clear();
        return banner;
    }

    /** An AdMob, nend and InMobi banner that got the given settings text. */
    Adprofit configured(String text) {
        Adprofit ad = new Adprofit("test");
        ad.setAdMobBanner("id");
        ad.setNendBanner(1, "key");
        ad.setInMobiBanner("site");
        ad.onFinishDownload(text, activity);
        return ad;
    }

    SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, 0);
    }

    int downloads() {
        return StubServer.received("ads.example", SETTINGS).size();
    }

    int count(String call) {
        // Counts over a copy of the calls list rather than the live list.
        return java.util.Collections.frequency(new ArrayList<String>(AdStandIn.calls), call);
    }

    List<String> loads() {
        List<String> loads = new ArrayList<String>();
        // Iterates while holding the list's monitor, so additions that synchronize on it wait
        // until the loop ends.
        synchronized (AdStandIn.calls) {
            for (String call : AdStandIn.calls) if (call.endsWith(" load")) loads.add(call);
        }
        return loads;
    }

    void waitFor(int downloads) throws InterruptedException {
        // Waits up to ten seconds (100 passes of 100 ms), then asserts the exact count, so an
        // extra download fails as well.
        for (int i = 0; i < 100 && downloads() < downloads; i++) Thread.sleep(100);
        assertEquals(downloads, downloads());
    }

    /** The rotating banner in container shows another ad after the file's adprofitRotation. */
    void assertRotates() {
        View shown = container.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idle();
        assertTrue(container.getChildAt(0) != null && container.getChildAt(0) != shown);
    }

    void waitForSettings() throws InterruptedException {
        waitForSettings("adprofit");
    }

    /** Until a download of the last minute is stored in the preferences of that name. */
    void waitForSettings(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            // A prevDate within the last 60 s means a fresh download was stored; an older value
            // left from earlier runs does not count.
            if (prefs(name).getLong("prevDate", 0) > System.currentTimeMillis() - 60_000L) return;
            Thread.sleep(100);
        }
        throw new AssertionError("no settings arrived");
    }

    /**
     * Runs everything already posted to the main looper, without advancing the clock as idleFor
     * does.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
