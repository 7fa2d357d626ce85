/*
 * Acts out the game's calls into OSServiceHelpers and a few MyCocos2dActivity and MyHelpers
 * statics against a running MyCocos2dActivity. Results are checked through Robolectric shadows:
 * the activity's API client records, started intents, the alarm and notification managers,
 * dialogs, and views attached to the decor view. Most calls post work to the main thread, so each
 * check follows a drain of the main looper. Overlay WebViews are addressed by the integer handles
 * that createWebView returns, and freed handles are handed out again.
 */
package jp.co.ixvomex.util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.co.ixvomex.activities.MyCocos2dActivity;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calls the C++ game makes through OSServiceHelpers; the test plays the game. */
@RunWith(ServerRunner.class)
public class OSServiceHelpersTest {
    private MyCocos2dActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(MyCocos2dActivity.class).setup().get();
        // Drains work posted during setup so that each test starts with an empty main queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gamesServiceCallsReachTheSignedInClient() {
        OSServiceHelpers.postToGoogleLeaderBoard("board1", 120);
        // A lower later score does not replace the best: the recorded best for board1 stays 120.
        OSServiceHelpers.postToGoogleLeaderBoard("board1", 80);
        OSServiceHelpers.unlockAchievementItem("first_clear");
        OSServiceHelpers.showGoogleLeaderBoard("board1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Long.valueOf(120), game.getApiClient().bestScores.get("board1"));
        assertTrue(game.getApiClient().unlockedAchievements.contains("first_clear"));
        Intent board = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("board1", board.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        OSServiceHelpers.showGoogleAchivement();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void signedOutGamesCallsAreDroppedAndShowingSignsIn() {
        // Built with create() only, not setup(). The tests expect this activity to be the
        // signed-out one that drops game-service calls.
        MyCocos2dActivity signedOut = Robolectric.buildActivity(MyCocos2dActivity.class).create().get();
        OSServiceHelpers.unlockAchievementItem("first_clear");
        OSServiceHelpers.postToGoogleLeaderBoard("board1", 5);
        signedOut.showGoogleRanking("board1");
        // Showing a ranking while signed out starts no board activity. After idle it has started
        // sign-in instead, so isSignedIn turns true.
        assertNull(shadowOf(signedOut).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signedOut.getApiClient().unlockedAchievements.isEmpty());
        assertTrue(signedOut.getApiClient().bestScores.isEmpty());
        assertTrue(signedOut.isSignedIn());
    }

    @Test
    public void aScheduledNotificationIsPostedAndOpensTheGame() throws Exception {
        // Asks for notification 7 with a 60 second delay.
        OSServiceHelpers.sendLocalNotification(60, 7, "come back");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The 55,000 ms bound leaves room for the time that passes between scheduling and this
        // check.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 55_000);

        // Fires the alarm's PendingIntent by hand, as the system would when it is due.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is posted under the id given when it was scheduled.
        Notification posted = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals(game.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
        assertEquals("come back", shadowOf(posted).getContentText().toString());
        // Tapping the notification opens the game activity.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MyCocos2dActivity.class.getName(), tap.getComponent().getClassName());

        // The range 5 to 9 covers id 7, so its alarm is cancelled.
        OSServiceHelpers.cancelAllLocalNotification(5, 9);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void aCancelledRangeKeepsTheAlarmsOutsideIt() {
        OSServiceHelpers.sendLocalNotification(60, 3, "a");
        OSServiceHelpers.sendLocalNotification(60, 4, "b");
        // Cancelling 4 to 9 removes id 4 but keeps id 3. This shows the range's lower bound is
        // inclusive.
        OSServiceHelpers.cancelAllLocalNotification(4, 9);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        PendingIntent left = alarms.getNextScheduledAlarm().operation;
        // The alarm's intent carries the id in its notification_id extra.
        assertEquals(3, shadowOf(left).getSavedIntent().getIntExtra("notification_id", 0));
    }

    @Test
    public void anOverlayWebViewIsPlacedMovedAndRemovedByHandle() {
        // Places the overlay at x 10, y 20 with size 300 by 200. The handle indexes the layout
        // that holds the WebView.
        int handle = OSServiceHelpers.createWebView("assets/help.html", 10, 20, 300, 200, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout layout = (FrameLayout) OSServiceHelpers.getHandleObject(handle);
        assertSame(game.getWindow().getDecorView(), layout.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(300, params.width);
        WebView webView = (WebView) layout.getChildAt(0);
        // A path starting with assets/ is loaded from the bundled assets.
        assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
        // the game (its engine stand-in) takes the links of its own scheme and lets the others load
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "game://stage/2"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/next"));

        // Moving changes the layout margins in place, so the same layout object shows the new
        // position.
        OSServiceHelpers.move(handle, 40, 50, 300, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((FrameLayout.LayoutParams) layout.getLayoutParams()).leftMargin);
        assertEquals(50, ((FrameLayout.LayoutParams) layout.getLayoutParams()).topMargin);

        // Holds a second slot open so that the next create can only return the old handle if freed
        // slots are reused, not if handles are only appended.
        int second = OSServiceHelpers.createWebView("http://example.com/", 0, 0, 10, 10);
        OSServiceHelpers.removeFromSuperview(handle);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(layout.getParent());
        // the freed slot is handed out again
        assertEquals(handle, OSServiceHelpers.createWebView("http://example.com/", 0, 0, 10, 10));
        // Removes both overlays so no views or handles carry over into later tests.
        OSServiceHelpers.removeFromSuperview(second);
        OSServiceHelpers.removeFromSuperview(handle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachReviewAnswerOpensTheStoreOnlyForTheFirstTwo() {
        // Each of the four answers opens a fresh dialog with four items, and item 1 must be the
        // review request. Answers 0 and 1 open the store link; answers 2 and 3 open nothing.
        for (int answer = 0; answer < 4; answer++) {
            MyCocos2dActivity.showReviewAlert("market://details?id=jp.co.ixvomex.puzzledrop");
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(4, dialog.getListView().getAdapter().getCount());
            assertEquals(game.getString(R.string.review_request), dialog.getListView().getAdapter().getItem(1));
            shadowOf(dialog).clickOnItem(answer);
            Intent opened = shadowOf(game).getNextStartedActivity();
            assertEquals(answer < 2, opened != null && "market://details?id=jp.co.ixvomex.puzzledrop".equals(opened.getDataString()));
        }
    }

    @Test
    public void theSupportMenuMailsTheSupport() {
        // Item 1 of the support menu opens a mail intent to the support address, with the app
        // version in the body.
        MyHelpers.showSupportReviewAlert("Puzzle Drop");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals("mailto:support@app.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(MyHelpers.getAppVersion()));
    }
}
