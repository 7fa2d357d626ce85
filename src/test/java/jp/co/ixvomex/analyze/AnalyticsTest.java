/*
 * Checks AdprofitAnalyzer as MyCocos2dActivity's lifecycle and AnalyzeServiceHelpers calls drive
 * it. The device registers at @sequence/ and stores its id in default SharedPreferences under
 * adprofitAnalyze.Id. Events are counted in buckets keyed by hourKey and uploaded as JSON to
 * @multi_report/, and they persist across restarts in the "adprofit.aa" bundle. The offline and
 * withdrawn-app cases are set up through AnalyticsHost flags, which are reset after each test.
 * newProcess clears the analyzer singleton and AAnalyze's loaded and saved flags by reflection, so
 * a restart begins afresh while files and preferences remain. seen records the StubServer request
 * count at the start, so sent() returns only this test's requests.
 */
package jp.co.ixvomex.analyze;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.ixvomex.activities.MyCocos2dActivity;
import jp.co.ixvomex.common.AppBean;
import jp.co.ixvomex.util.AnalyzeServiceHelpers;
import jp.co.ixvomex.util.GoogleAnalyticsServiceHelpers;
import jp.co.ixvomex.util.MyHelpers;
import stubserver.AnalyticsHost;
import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Usage analytics and Google Analytics as the app's lifecycle and the game (JNI calls, played here) drive them. */
@RunWith(ServerRunner.class)
public class AnalyticsTest {
    static final String PATH = "/rest/wapi/analyze/";
    /**
     * Size of StubServer.requests when the test began; sent() keeps only requests added after this
     * index.
     */
    int seen;

    @Before
    public void firstStart() throws Exception {
        // Resets the statics first, so each test starts like a fresh process and creates a new
        // analyzer.
        newProcess();
        seen = StubServer.requests.size();
    }

    @After
    public void serverBack() {
        // These flags are static, so a test that sets them would otherwise affect later ones.
        AnalyticsHost.offline = false;
        AnalyticsHost.withdrawn.clear();
    }

    @Test
    public void theFirstStartRegistersTheDeviceAndReportsItsEvents() throws Exception {
        Activity game = start().get();
        String id = waitForReport(game);

        // The first registration request carries the app id and the SDK version.
        StubServer.Request registration = sent("@sequence/").get(0);
        assertEquals("YOUR_APP_ID", registration.params().get("appli_id"));
        assertEquals("3.1.8", registration.params().get("sdk_version"));
        // The stored id is eight digits.
        assertTrue(id.matches("\\d{8}"));
        List<String> events = new ArrayList<String>();
        // The report's json parameter is an array of events, each with key5, val and client_time.
        JSONArray report = new JSONArray(sent("@multi_report/").get(0).params().get("json"));
        for (int i = 0; i < report.length(); i++) {
            JSONObject event = report.getJSONObject(i);
            // Every event in the first report belongs to the current hour.
            assertEquals(AdprofitAnalyzer.hourKey(new Date()), event.getString("client_time"));
            events.add(event.getString("key5") + "=" + event.getString("val"));
        }
        assertTrue(events.toString(), events.contains("INSTALL=1") && events.contains("APP_ACTIVE_DAY=1") && events.contains("APP_USE_HOUR=1"));
        // After a successful report, the analyzer holds no hour buckets.
        assertTrue(analyzer(game).eventsByHour.isEmpty());
    }

    @Test
    public void eventsCountedWhileAReportIsOnItsWayAreKeptForTheNext() throws Exception {
        Activity game = start().get();
        waitForReport(game);
        AdprofitAnalyzer analyzer = analyzer(game);
        // Both times are cleared so that the events below lead to a new report, which the wait
        // expects.
        analyzer.lastSendTime = null;
        analyzer.lastSendAttempt = null;
        int before = sent("@multi_report/").size();
        AnalyzeServiceHelpers.addEventPlayGame(3, 1200, 5); // sent with the current hour
        AnalyzeServiceHelpers.addEventPlayGame(3, 1200, 5); // counted before the answer
        waitFor(() -> sent("@multi_report/").size() > before && analyzer.lastSendTime != null);
        // Only the event counted while the report was under way remains, so the count is 1.
        assertEquals(1, analyzer.getEventCount(AdprofitAnalyzer.hourKey(new Date()), "4,3,1200,5,PLAY_GAME"));
    }

    @Test
    public void gameEventsAreCountedInTheirHourAndKeptAcrossARestart() throws Exception {
        ActivityController<MyCocos2dActivity> run = start();
        String id = waitForReport(run.get());
        AnalyzeServiceHelpers.addEventPlayGame(3, 1200, 5);
        AnalyzeServiceHelpers.addEventPlayGame(3, 1200, 5);
        AnalyzeServiceHelpers.addEventPlayGame(4, 800, 1);
        String hour = AdprofitAnalyzer.hourKey(new Date());
        // Identical arguments add to one key (count 2); different arguments get a key of their
        // own.
        assertEquals(2, analyzer(run.get()).getEventCount(hour, "4,3,1200,5,PLAY_GAME"));
        // saveInstanceState and destroy save the counts, so the next process can read them back.
        run.pause().saveInstanceState(new Bundle()).stop().destroy();

        newProcess();
        Activity game = start().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, analyzer(game).getEventCount(hour, "4,3,1200,5,PLAY_GAME"));
        assertEquals(1, analyzer(game).getEventCount(hour, "4,4,800,1,PLAY_GAME"));
        assertEquals(id, analyzer(game).analyzeId);
        // A restart with a stored id does not register again: there is still one @sequence/
        // request across the whole test.
        assertEquals(1, sent("@sequence/").size());
    }

    @Test
    public void finishedHoursAreReportedAndTheCurrentOneKept() throws Exception {
        ActivityController<MyCocos2dActivity> run = start();
        String id = waitForReport(run.get());
        AnalyzeServiceHelpers.addEventPlayGame(3, 1200, 5);
        AnalyzeServiceHelpers.save();
        run.pause().stop().destroy();
        // five hours pass: the saved bucket is a finished one, the last report older than four hours
        String past = AdprofitAnalyzer.hourKey(new Date(System.currentTimeMillis() - 5 * 3600 * 1000L));
        // Edits the saved bundle directly: the current hour's bucket moves to a key five hours
        // back, with each event's client_time rewritten to match.
        Bundle saved = jp.co.ixvomex.ad.util.MyHelpers.loadBundle(run.get(), "adprofit.aa");
        HashMap<String, HashMap<String, HashMap<String, String>>> data = (HashMap) saved.getSerializable("data");
        HashMap<String, HashMap<String, String>> bucket = data.remove(AdprofitAnalyzer.hourKey(new Date()));
        for (HashMap<String, String> event : bucket.values())
            event.put("client_time", past);
        data.put(past, bucket);
        // Setting the last send five hours back makes a report due at the next start.
        saved.putLong("lastSendTime", System.currentTimeMillis() - 5 * 3600 * 1000L);
        jp.co.ixvomex.ad.util.MyHelpers.saveBundle(run.get(), "adprofit.aa", saved);
        int before = sent("@multi_report/").size();

        newProcess();
        Activity game = start().get();
        // Waits until a new report is sent and the past bucket is empty.
        waitFor(() -> sent("@multi_report/").size() > before && analyzer(game).getEventCount(past, "4,3,1200,5,PLAY_GAME") == 0);
        JSONArray report = new JSONArray(sent("@multi_report/").get(before).params().get("json"));
        // The finished hour is reported under the id stored at registration.
        assertEquals(id, sent("@multi_report/").get(before).params().get("analyze_id"));
        String events = "";
        for (int i = 0; i < report.length(); i++) {
            assertEquals(past, report.getJSONObject(i).getString("client_time"));
            events += report.getJSONObject(i).getString("key5") + " ";
        }
        assertTrue(events, events.contains("PLAY_GAME"));
        // The current hour keeps its own use-hour event after the report.
        assertEquals(1, analyzer(game).getEventCount(AdprofitAnalyzer.hourKey(new Date()), AdprofitAnalyzer.useHourEventKey(new Date())));
    }

    @Test
    public void withNoConnectionEventsAreKeptAndTheNextStartRegisters() throws Exception {
        AnalyticsHost.offline = true;
        ActivityController<MyCocos2dActivity> run = start();
        AdprofitAnalyzer analyzer = analyzer(run.get());
        // Waits until registration has been tried and is over, offline or not.
        waitFor(() -> !sent("@sequence/").isEmpty() && !analyzer.registering);
        assertNull(analyzer.analyzeId);
        // Without an id the events are still counted and kept.
        assertEquals(1, analyzer.getEventCount(AdprofitAnalyzer.hourKey(new Date()), AdprofitAnalyzer.useHourEventKey(new Date())));
        run.pause().saveInstanceState(new Bundle()).stop().destroy();

        AnalyticsHost.offline = false;
        newProcess();
        String id = waitForReport(start().get());
        // The next online start registers and sends the APP_USE_HOUR event kept from the offline
        // run.
        assertTrue(sent("@multi_report/").get(0).params().get("json").contains("APP_USE_HOUR"));
        assertTrue(id.matches("\\d{8}"));
    }

    @Test
    public void aRefusedRegistrationStoresNothingAndReportsNothing() throws Exception {
        // The host refuses this app id at registration.
        AnalyticsHost.withdrawn.add("YOUR_APP_ID");
        Activity game = start().get();
        waitFor(() -> !sent("@sequence/").isEmpty() && !analyzer(game).registering);
        assertNull(PreferenceManager.getDefaultSharedPreferences(game).getString("adprofitAnalyze.Id", null));
        assertEquals(0, analyzer(game).getEventCount(AdprofitAnalyzer.hourKey(new Date()), "1,0,0,0,INSTALL"));
        // After a refusal, no id is stored, no INSTALL event is counted and no report is sent.
        assertTrue(sent("@multi_report/").isEmpty());
    }

    @Test
    public void screenNamesAndEventsReachTheTracker() throws Exception {
        Activity game = start().get();
        GoogleAnalyticsServiceHelpers.sendScreenName("Title");
        MyHelpers.sendGAEventName("game", "clear", "stage3");

        Tracker tracker = ((AppBean) game.getApplication()).getTracker();
        // The first hit is the screenview named Title.
        assertEquals("screenview", tracker.hits.get(0).get("&t"));
        assertEquals("Title", tracker.hits.get(0).get("&cd"));
        assertEquals("event", tracker.hits.get(1).get("&t"));
        // The event hit carries the screen name set just before it as &cd.
        assertEquals("game/clear/stage3/Title", tracker.hits.get(1).get("&ec") + "/" + tracker.hits.get(1).get("&ea")
                + "/" + tracker.hits.get(1).get("&el") + "/" + tracker.hits.get(1).get("&cd"));
    }

    /** A start of the app's process: its statics begin afresh; stored files and preferences stay. */
    static void newProcess() throws Exception {
        // Setting the fields to null and false by reflection stands for a new process; files and
        // preferences are left in place.
        setStatic(AdprofitAnalyzer.class, "instance", null);
        setStatic(AAnalyze.class, "loaded", false);
        setStatic(AAnalyze.class, "saved", false);
    }

    static ActivityController<MyCocos2dActivity> start() {
        return Robolectric.buildActivity(MyCocos2dActivity.class).setup();
    }

    static AdprofitAnalyzer analyzer(Activity activity) {
        // getInstance returns the analyzer that the activity's own calls also use, as long as
        // newProcess has not cleared it.
        return AdprofitAnalyzer.getInstance(activity, "YOUR_APP_ID");
    }

    /** Waits until the device is registered and a report has been taken; returns the stored analytics id. */
    String waitForReport(Activity game) throws InterruptedException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
        // Both conditions are needed: the id marks a finished registration, lastSendTime a
        // finished report.
        waitFor(() -> prefs.getString("adprofitAnalyze.Id", null) != null && analyzer(game).lastSendTime != null);
        String id = prefs.getString("adprofitAnalyze.Id", null);
        // The first report carries the same id that was stored in preferences.
        assertEquals(id, sent("@multi_report/").get(0).params().get("analyze_id"));
        return id;
    }

    /** The analytics requests of this test's run to the path under PATH. */
    List<StubServer.Request> sent(String path) {
        List<StubServer.Request> all = StubServer.received("analytics.example", PATH + path);
        synchronized (StubServer.requests) {
            // Keeps only requests after this test's start; the lock is taken because the server
            // may add requests during the copy.
            all.retainAll(StubServer.requests.subList(seen, StubServer.requests.size()));
        }
        return all;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, which is the 10 s in the failure message.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited 10 s", done.getAsBoolean());
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // field.set with a null target sets the static field on the class itself.
        field.set(null, value);
    }
}
