/*
 * Drives LeaderBoardActivity the way the game opens it: OSServiceHelpers starts it from the
 * running MyCocos2dActivity, and the test takes that started intent and builds the screen from it.
 * The screen's state comes from private shared preferences (rankingUserId, rankingAgreement) and
 * the static agreementAccepted flag. The tests call the screen's webViewClient directly to act out
 * page loads, link taps and load errors, then check the WebView's last loaded URL. Requests that
 * reach the rankings host are read back through StubServer.received.
 */
package jp.co.ixvomex.ranking;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.ixvomex.activities.MyCocos2dActivity;
import jp.co.ixvomex.util.MyHelpers;
import jp.co.ixvomex.util.OSServiceHelpers;
import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class LeaderBoardActivityTest {
    private MyCocos2dActivity game;

    @Before
    public void setUp() {
        // The game activity must exist before openFromGame, which reads the next activity started
        // from it.
        game = Robolectric.buildActivity(MyCocos2dActivity.class).setup().get();
        // The flag is static and outlives each test, so it is reset here.
        LeaderBoardActivity.agreementAccepted = false;
    }

    /** The game opens the board with a score, as the C++ side calls it. */
    private LeaderBoardActivity openFromGame(String board, String score) {
        // The score travels as a string and may be null, which opens the board without one.
        OSServiceHelpers.startLeaderBoardActivityAndRegisterScore(board, score);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LeaderBoardActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LeaderBoardActivity.class, started).setup().get();
    }

    private static String lastUrl(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 seconds, draining the main looper after each
     * sleep. On timeout it returns quietly and leaves the failure to the assertions that follow.
     */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstVisitRegistersTheUserThenShowsTheAgreementAndTheBoardWithTheScore() throws Exception {
        // Counts the registrations already recorded, so the check needs exactly one new request
        // however many earlier tests made.
        int before = StubServer.received("rankings.example", "/rest/wapi/ranking/@regist_user/").size();
        final LeaderBoardActivity screen = openFromGame("12", "345");
        // Waits both for the registration reply to store the user id and for the first page to
        // load.
        waitUntil(() -> MyHelpers.getSharedPreferencesPrivate().getString("rankingUserId", null) != null
                && lastUrl(screen) != null);

        List<StubServer.Request> registrations = StubServer.received("rankings.example", "/rest/wapi/ranking/@regist_user/");
        assertEquals(before + 1, registrations.size());
        assertEquals("YOUR_APP_ID", registrations.get(before).params().get("app_id"));
        String userId = MyHelpers.getSharedPreferencesPrivate().getString("rankingUserId", null);
        assertNotNull(userId);
        // On a first visit the page carries the user id, app id and board 12, followed by the
        // first segment.
        assertEquals("https://rankings.example/ranking/en/" + userId + "/YOUR_APP_ID/12/first/", lastUrl(screen));
        // The tab bar stays hidden until the agreement has been accepted.
        assertEquals(View.GONE, screen.findViewById(R.id.button_bar).getVisibility());

        // the agreement page accepts, then the board opens with the pending score
        screen.webViewClient.onPageFinished((WebView) screen.findViewById(R.id.webview),
                "https://rankings.example/ranking/en/" + userId + "/YOUR_APP_ID/12/welcome/");
        // Finishing the welcome page is what stores the accepted agreement.
        assertTrue(MyHelpers.getSharedPreferencesPrivate().getBoolean("rankingAgreement", false));
        // A return of true means the client loads the board itself instead of letting the WebView
        // follow the link.
        assertTrue(screen.webViewClient.shouldOverrideUrlLoading((WebView) screen.findViewById(R.id.webview),
                "https://rankings.example/ranking/en/" + userId + "/12/5/leader_board/"));
        shadowOf(Looper.getMainLooper()).idle();
        // The board load is posted, so it appears only after idle. The pending score 345 is
        // appended after reg=1 and the access key.
        assertEquals("https://rankings.example/ranking/en/" + userId + "/12/5/leader_board/?reg=1&access_key=YOUR_ACCESS_KEY&score=345",
                lastUrl(screen));
        assertTrue(screen.findViewById(R.id.button_bar).findViewById(R.id.worldranking_button).isSelected());
    }

    @Test
    public void aRegisteredUserGoesStraightToTheBoardAndTheTabsNavigate() {
        // A stored user id and agreement skip both registration and the agreement page.
        MyHelpers.getSharedPreferencesPrivate().edit().putString("rankingUserId", "77").putBoolean("rankingAgreement", true).commit();
        LeaderBoardActivity screen = openFromGame("3", null);
        // With a null score the board URL has no query part. Board type 5 is used.
        assertEquals("https://rankings.example/ranking/en/77/3/5/leader_board/", lastUrl(screen));

        screen.findViewById(R.id.button_bar).findViewById(R.id.view_apps_button).performClick();
        assertEquals("https://rankings.example/ranking/en/77/1/game_list/", lastUrl(screen));
        assertTrue(screen.findViewById(R.id.button_bar).findViewById(R.id.view_apps_button).isSelected());
        screen.findViewById(R.id.button_bar).findViewById(R.id.editrating_button).performClick();
        // The query value after dummy= varies between loads, so only the prefix is compared.
        assertTrue(lastUrl(screen).startsWith("https://rankings.example/ranking/en/77/profile_edit/?dummy="));
        screen.findViewById(R.id.button_bar).findViewById(R.id.viewgame_button).performClick();
        assertEquals("https://rankings.example/ranking/en/77/YOUR_APP_ID/board_list/", lastUrl(screen));

        // the page's own links: the old board type is rewritten, app://close closes
        WebView webView = screen.findViewById(R.id.webview);
        // A link to board type 1 is reloaded as type 5, with the rest of the path kept.
        screen.webViewClient.shouldOverrideUrlLoading(webView, "https://rankings.example/ranking/en/77/3/1/leader_board/");
        assertEquals("https://rankings.example/ranking/en/77/3/5/leader_board/", lastUrl(screen));
        screen.webViewClient.shouldOverrideUrlLoading(webView, "app://close");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLoadErrorShowsTheErrorPage() {
        MyHelpers.getSharedPreferencesPrivate().edit().putString("rankingUserId", "77").putBoolean("rankingAgreement", true).commit();
        LeaderBoardActivity screen = openFromGame("3", null);
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP.
        screen.webViewClient.onReceivedError(screen.findViewById(R.id.webview), -2, "host lookup", "https://rankings.example/x");
        shadowOf(Looper.getMainLooper()).idle();
        // The error page is loaded after the posted work runs, from the bundled English asset.
        assertEquals("file:///android_asset/leader_board/html/error_en.html", lastUrl(screen));
    }

    /** The picked image is resized, saved and sent as a file with the user id; then the profile page reloads. */
    @Test
    public void aPickedImageIsUploadedToTheProfile() throws Exception {
        // No user id is stored, so the screen registers one first. The test waits for
        // screen.userId before it uploads.
        MyHelpers.getSharedPreferencesPrivate().edit().putBoolean("rankingAgreement", true).commit();
        final LeaderBoardActivity screen = openFromGame("3", null);
        waitUntil(() -> screen.userId != null);
        String userId = screen.userId;

        // A 400 by 300 PNG in the cache directory serves as the picked image.
        final File picked = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers media queries so the picked document can be resolved to a file path. It returns
        // a row only when the first selection argument is 5, the id in the document URI below
        // (image%3A5 decodes to image:5).
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(projection);
                if ("5".equals(args[0])) cursor.addRow(new Object[] { picked.getPath() });
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // The upload link is handled by the client, which starts a document picker for a result.
        assertTrue(screen.webViewClient.shouldOverrideUrlLoading((WebView) screen.findViewById(R.id.webview), "app://image/upload/"));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

        // Hands the picked document back as the picker's result, which starts the resize and
        // upload.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A5")));
        waitUntil(() -> lastUrl(screen).contains("upload_image=done"));

        assertTrue(lastUrl(screen).startsWith("https://rankings.example/ranking/en/" + userId + "/profile_edit/?dummy="));
        List<StubServer.Request> uploads = StubServer.received("rankings.example", "/rest/wapi/ranking/@regist_image/");
        // ISO-8859-1 maps every byte to one character, so the binary PNG part cannot break the
        // text search.
        String form = new String(uploads.get(uploads.size() - 1).body, "ISO-8859-1");
        // The multipart body must hold a user_id field with the id and the file part named
        // upimage.png.
        assertTrue(form.contains("name=\"user_id\"") && form.contains(userId) && form.contains("filename=\"upimage.png\""));
    }
}
