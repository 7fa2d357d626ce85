/*
 * Exercises MyHelpers' static helpers against a running MyCocos2dActivity, which they reach
 * without being given a context. Each UI helper is checked only after the main looper is drained,
 * because the tests expect that work to be posted there. The other tests cover HTTP date parsing
 * under a non-GMT default zone, private preferences and files, image save, resize and load, screen
 * size, and mapping the active network type to NetworkStatus.
 */
package jp.co.ixvomex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.ixvomex.activities.MyCocos2dActivity;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's helper calls, as the C++ side makes them. */
@RunWith(ServerRunner.class)
public class MyHelpersTest {
    private MyCocos2dActivity game;

    @Before
    public void setUp() {
        // The helpers need a live activity, so one is built and fully set up before each test.
        game = Robolectric.buildActivity(MyCocos2dActivity.class).setup().get();
    }

    @Test
    public void dialogsAndToastsShowOnTheUiThread() {
        // A one-element array lets the anonymous Runnable record that it ran.
        final boolean[] confirmed = { false };
        MyHelpers.confirm("Quit?", "Really quit?", new Runnable() {
            public void run() {
                confirmed[0] = true;
            }
        });
        // The dialog exists only after the posted work runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Really quit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        MyHelpers.toast("Saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        MyHelpers.showProgressDialog("Loading", false);
        shadowOf(Looper.getMainLooper()).idle();
        // progressDialog is a static field holding the latest dialog, so the same field shows that
        // dismissal worked.
        assertTrue(MyHelpers.progressDialog.isShowing());
        MyHelpers.dismissProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyHelpers.progressDialog.isShowing());

        // the first activity is finished and another is current: the dialog shows on the current one
        MyCocos2dActivity next = Robolectric.buildActivity(MyCocos2dActivity.class).setup().get();
        game.finish();
        MyHelpers.showProgressDialog("Loading", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next, MyHelpers.progressDialog.getOwnerActivity());
        assertTrue(MyHelpers.progressDialog.isShowing());
    }

    @Test
    public void anHttpDateHeaderIsReadInGmt() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Under UTC+9, reading the header in the default zone would give 32,400,000 ms less than
        // 784111777000. That is the exact GMT value, so only a GMT parse passes.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            assertEquals(784111777000L, MyHelpers.dateWithDateHeader("Sun, 06 Nov 1994 08:49:37 GMT").getTime());
        } finally {
            // Restores the zone even when the assertion fails, so later tests keep the default.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void preferencesFilesAndImagesAreKeptPrivately() {
        MyHelpers.savePreference("stage", 12);
        assertEquals(12, MyHelpers.getSharedPreferencesPrivate().getInt("stage", 0));

        assertFalse(MyHelpers.existsFile("save.dat"));
        assertTrue(MyHelpers.saveFilePrivate("save.dat", new byte[] { 1, 2, 3 }));
        assertTrue(MyHelpers.existsFile("save.dat"));

        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The directory in the given path is ignored: the file lands under getFilesDir() with only
        // its name kept.
        assertTrue(MyHelpers.saveImage(image, "/anywhere/shot.png"));
        File saved = new File(game.getFilesDir(), "shot.png");
        assertTrue(saved.exists());
        // A 40 by 20 image resized to 10 by 10 must come back 10 wide.
        Bitmap resized = MyHelpers.resizeImage(10, 10, saved.getPath());
        assertEquals(10, resized.getWidth());
        // An empty path loads nothing and returns null.
        assertNull(MyHelpers.loadImage(""));
    }

    @Test
    public void deviceScreenAndNetworkInfoAreRead() {
        int[] size = MyHelpers.getScreenSize();
        assertTrue(size[0] > 0 && size[1] > 0);
        assertTrue(MyHelpers.getScreenInchSize() > 0);

        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // WIFI maps to WIFI and MOBILE to CARRIER. With no active network the status is
        // NO_CONNECTION.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(MyHelpers.NetworkStatus.WIFI, MyHelpers.getConnectionStatus());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(MyHelpers.NetworkStatus.CARRIER, MyHelpers.getConnectionStatus());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(MyHelpers.NetworkStatus.NO_CONNECTION, MyHelpers.getConnectionStatus());
    }
}
