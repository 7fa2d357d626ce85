/*
 * Checks SNSHelpers.postSNS for both targets with a running game activity. The shared text always
 * gets a newline and LINK appended. For Twitter, TwitterActivity is started with that text, and
 * building it opens a view intent and finishes it. LINE opens a line scheme URI when an app
 * resolves it and otherwise shows an alert. With no active network the Twitter path shows a toast
 * instead of starting anything.
 */
package jp.co.ixvomex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import jp.co.ixvomex.activities.MyCocos2dActivity;
import jp.co.ixvomex.activities.TwitterActivity;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Twitter and LINE sharing as the game calls them (SNSHelpers from JNI, played here). */
@RunWith(ServerRunner.class)
public class SNSHelpersTest {
    /**
     * The store link is expected after the shared text, joined by a newline.
     */
    static final String LINK = "https://play.google.com/store/apps/details?id=jp.co.ixvomex.puzzledrop&hl=en";
    MyCocos2dActivity game;

    @Before
    public void gameRuns() {
        game = Robolectric.buildActivity(MyCocos2dActivity.class).setup().get();
    }

    @Test
    public void twitterReceivesTheTextWithTheStoreLink() {
        SNSHelpers.postSNS(SNSHelpers.POST_TWITTER, "I scored 1200");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), started.getComponent().getClassName());
        // The full text reaches TwitterActivity in the tweetText extra.
        assertEquals("I scored 1200\n" + LINK, started.getStringExtra("tweetText"));

        // Creating the screen is enough to start the tweet intent; no user action is needed.
        TwitterActivity screen = Robolectric.buildActivity(TwitterActivity.class, started).setup().get();
        Intent tweet = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The tweet intent carries the same text in its text query parameter.
        assertEquals("I scored 1200\n" + LINK, tweet.getData().getQueryParameter("text"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lineSharesTheTextWhenInstalled() throws Exception {
        ResolveInfo line = new ResolveInfo();
        line.activityInfo = new ActivityInfo();
        line.activityInfo.packageName = "jp.naver.line.android";
        // Registers a resolver entry for the line scheme, so the LINE app is reported as
        // installed.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/")), line);

        SNSHelpers.postSNS(SNSHelpers.POST_LINE, "I scored 1200");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The text and link are URL-encoded as UTF-8 and appended to the line scheme URI.
        assertEquals("line://msg/text/" + URLEncoder.encode("I scored 1200\n" + LINK, "UTF-8"), started.getDataString());
    }

    @Test
    public void withoutLineAnAlertShows() {
        // No resolver entry is registered here, so LINE counts as absent and an alert shows on the
        // main thread.
        SNSHelpers.postSNS(SNSHelpers.POST_LINE, "I scored 1200");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(game.getString(R.string.msg_300001_shop_footer), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void withNoConnectionTwitterShowsTheMessage() {
        // A null active network means no connection, which stops the share before any activity
        // starts.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SNSHelpers.postSNS(SNSHelpers.POST_TWITTER, "I scored 1200");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(game.getString(R.string.msg_800001_activity_common), ShadowToast.getTextOfLatestToast());
    }
}
