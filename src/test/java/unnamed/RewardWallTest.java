/*
 * Checks the reward wall pieces against the server that ServerRunner starts. PromotionLayout
 * builds a URL from its identifier and campaign and shows it in its WebView or in an outside
 * browser. SendActionTask sends an action beacon and records the outcome in default
 * SharedPreferences under the keys it is given. RootChecker looks for an su file in fixed folders.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

@RunWith(testing.ServerRunner.class)
public class RewardWallTest {

    /**
     * JUnit makes one instance per test, so each test gets its own bare Activity as context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String fetch(String url) throws Exception {
        // Reads the whole body as UTF-8; it fetches the page the WebView was pointed at, since the
        // shadowed WebView does not load pages itself.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void offerWallLoadsTheSignedPageOfTheConfiguredSiteInItsWebView() throws Exception {
        PromotionLayout wall = new PromotionLayout(activity);
        wall.setIdentifier("player-7");
        wall.start();
        ShadowWebView web = shadowOf(wall.webView);
        // Polls up to 100 times at 100 ms, idling the main looper, until the URL from start
        // reaches the WebView.
        for (int i = 0; i < 100 && web.getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Uri url = Uri.parse(web.getLastLoadedUrl());
        // Without a campaign the WebView path is /i/ plus the site number, with media_id 31 and an
        // idfa value added.
        assertEquals("/i/1001", url.getPath());
        assertEquals("player-7", url.getQueryParameter("identifier"));
        assertEquals("31", url.getQueryParameter("media_id"));
        assertNotNull(url.getQueryParameter("idfa"));
        assertTrue(fetch(url.toString()).contains("Offers for player-7"));
        assertTrue(web.getWebChromeClient() instanceof DefaultChromeClient);

        // The progress bar stays visible until the WebViewClient hears onPageFinished.
        assertEquals(View.VISIBLE, wall.progressBar.getVisibility());
        web.getWebViewClient().onPageFinished(wall.webView, url.toString());
        assertEquals(View.GONE, wall.progressBar.getVisibility());
        web.setCanGoBack(true);
        // Back is consumed while the WebView can go back, and it turns into exactly one goBack
        // call.
        assertTrue(wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void browserModeOpensTheCampaignPageAndAWebViewCampaignBecomesMethodR() throws Exception {
        PromotionLayout wall = new PromotionLayout(activity);
        wall.setIdentifier("player-8");
        // With campaign 6 and the external browser on, start sends a view intent for /c/1001 with
        // campaign_id 6 instead of filling the WebView.
        wall.setCampaignId(6);
        wall.setUseExternalBrowser(true);
        wall.start();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("/c/1001", intent.getData().getPath());
        assertEquals("6", intent.getData().getQueryParameter("campaign_id"));

        // Once a campaign is set, buildUrl turns the "i" kind into /r/, while "c" keeps /c/.
        assertEquals("/r/1001", Uri.parse(wall.buildUrl("i")).getPath());
        assertEquals("/c/1001", Uri.parse(wall.buildUrl("c")).getPath());
    }

    private SharedPreferences send(String url) throws Exception {
        // Waits up to ten seconds for the task, then returns the preferences holding the "retry"
        // and "sent" keys it was given.
        new SendActionTask(activity, "retry", "sent").execute(url).get(10, TimeUnit.SECONDS);
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void actionBeaconRecordsSuccess() throws Exception {
        String url = "http://reward.example/action/5?identifier=" + UUID.randomUUID();
        assertTrue(send(url).getBoolean("sent", false));

        // The same task is run through a raw AsyncTask reference with rawSent as its success key.
        AsyncTask raw = new SendActionTask(activity, "retry", "rawSent");
        raw.execute("http://reward.example/action/5?identifier=" + UUID.randomUUID()).get(10, TimeUnit.SECONDS);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("rawSent", false));
    }

    @Test
    public void actionBeaconRecordsRetryAfterFailureAndOpensARedirect() throws Exception {
        String url = "http://reward.example/action/5?identifier=" + UUID.randomUUID();
        // The first send of this identifier succeeds and its keys are then cleared, so the keys
        // read below come only from the repeat send, which fails.
        send(url).edit().clear().commit();
        long now = System.currentTimeMillis();
        SharedPreferences prefs = send(url);
        long retry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(prefs.getString("retry", "")).getTime();
        // The retry time must fall about one hour (3,600,000 ms) after now; the stored time keeps
        // whole seconds, so the bounds allow 10 s below and 2 s above.
        assertTrue(retry > now + 3590_000L && retry < now + 3602_000L);
        assertFalse(prefs.contains("sent"));

        // The default of true would come back only if the key were missing, so false shows that
        // action 99 wrote sent as false.
        assertFalse(send("http://reward.example/action/99?identifier=x").getBoolean("sent", true));

        // Action 6 makes the task open a store URL; the intent is read from the application and
        // carries FLAG_ACTIVITY_NEW_TASK.
        send("http://reward.example/action/6?identifier=x");
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("http://reward.example/store/6", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rootCheckFindsSu() throws Exception {
        // The checked folders are fixed absolute paths, so the test makes /system/sbin/su and removes it.
        assertFalse(RootChecker.isRooted());
        List<File> made = new ArrayList<File>();
        // Walks up from /system/sbin and collects every missing folder, outermost first, so they
        // can be made in order and removed innermost first.
        for (File d = new File("/system/sbin"); !d.exists(); d = d.getParentFile()) made.add(0, d);
        File su = new File("/system/sbin/su");
        try {
            for (File d : made) assertTrue(d.mkdir());
            assertTrue(su.createNewFile());
            assertTrue(RootChecker.isRooted());
        } finally {
            // Cleanup runs even when an assert fails, so later tests see no su again.
            su.delete();
            for (int i = made.size() - 1; i >= 0; i--) made.get(i).delete();
        }
    }
}
