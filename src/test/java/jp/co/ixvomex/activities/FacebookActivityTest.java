/*
 * Starts the game activity, then plays the game's share call to check the Facebook screen it
 * opens: the edited text posted with the link fields, a refused duplicate post, logout after
 * confirmation, and the case with no network. Each test starts with no active Session and an empty
 * Request.feed, which records posted bundles, so posts from earlier tests do not count. open
 * builds the screen from the intent the game started and idles the looper so login completes
 * before a test presses buttons.
 */
package jp.co.ixvomex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.ixvomex.util.SNSHelpers;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook screen as the game opens it (SNSHelpers.postSNS(2, text) from JNI, played here). */
@RunWith(ServerRunner.class)
public class FacebookActivityTest {
    /**
     * The running game; SNSHelpers starts FacebookActivity from it, so its shadow holds the
     * started intent.
     */
    MyCocos2dActivity game;

    @Before
    public void gameRuns() {
        // Request.feed is static and would keep posts from other tests; clearing it and the
        // session starts each test logged out with nothing posted.
        Session.setActiveSession(null);
        Request.feed.clear();
        game = Robolectric.buildActivity(MyCocos2dActivity.class).setup().get();
    }

    /** The game shares: the screen opens with the text and the store link, logs in and shows the user's name. */
    FacebookActivity open(String text) {
        SNSHelpers.postSNS(SNSHelpers.POST_FACEBOOK, text);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the recorded intent, so it receives what the game passed along.
        FacebookActivity screen = Robolectric.buildActivity(FacebookActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The user name appears only after the idle above has let the login finish.
        assertEquals("@standin.user", ((TextView) screen.findViewById(R.id.facebookUserName)).getText().toString());
        return screen;
    }

    @Test
    public void theEditedTextIsPostedWithTheLinkFields() {
        FacebookActivity screen = open("I scored 1200");
        EditText message = screen.findViewById(R.id.facebookLinkMessage);
        // The share text is followed by a newline and the store URL for the game's package.
        assertEquals("I scored 1200\nhttps://play.google.com/store/apps/details?id=jp.co.ixvomex.puzzledrop&hl=en", message.getText().toString());
        message.setText("I scored 1200 points");
        screen.findViewById(R.id.facebookPostButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Request.feed.size());
        Bundle post = Request.feed.get(0);
        assertEquals("I scored 1200 points", post.getString("message"));
        // Link, name, picture, caption and description come from string resources, not from the
        // edited text.
        assertEquals(screen.getString(R.string.facebookFeedLink), post.getString("link"));
        assertEquals(screen.getString(R.string.facebookFeedName), post.getString("name"));
        assertEquals(screen.getString(R.string.facebookFeedPicture), post.getString("picture"));
        assertEquals(screen.getString(R.string.facebookFeedCaption), post.getString("caption"));
        assertEquals(screen.getString(R.string.facebookFeedDescription), post.getString("description"));
        // Success shows a toast, and the screen then finishes itself.
        assertEquals(screen.getString(R.string.facebookPublishSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedPostIsTriedOnceMoreThenReported() {
        // The feed is seeded with a post whose message is exactly what open will prefill, so the
        // next post repeats it and is refused.
        Bundle earlier = new Bundle();
        earlier.putString("message", "Same again\nhttps://play.google.com/store/apps/details?id=jp.co.ixvomex.puzzledrop&hl=en");
        Request.feed.add(earlier);
        FacebookActivity screen = open("Same again");
        screen.findViewById(R.id.facebookPostButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the seeded entry remains: neither the attempt nor the retry was recorded.
        assertEquals(1, Request.feed.size());
        assertEquals(screen.getString(R.string.facebookPublishError), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the error.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void logoutAfterTheConfirmation() {
        FacebookActivity screen = open("Hello");
        screen.findViewById(R.id.facebookLogoutButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The logout button only opens a confirmation; the screen keeps running until the positive
        // button is pressed.
        assertFalse(screen.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Session.getActiveSession().isClosed());
        // Logout also removes the stored user name from the facebook preferences.
        assertNull(screen.getSharedPreferences("facebook", Context.MODE_PRIVATE).getString("facebook_user_name", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoConnectionTheMessageShowsAndNothingIsPosted() {
        FacebookActivity screen = open("Hello");
        // With no active network, the screen's connectivity check fails when the post button is
        // pressed.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.facebookPostButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.facebookNoNetwork), ShadowToast.getTextOfLatestToast());

        // A second share from the game without a network starts no screen and shows the common
        // message from the util package's resources instead.
        SNSHelpers.postSNS(SNSHelpers.POST_FACEBOOK, "Hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(jp.co.ixvomex.util.R.string.msg_800001_activity_common), ShadowToast.getTextOfLatestToast());
        assertTrue(Request.feed.isEmpty());
    }
}
