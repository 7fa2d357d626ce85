/*
 * Launches the app as the launcher would, from the manifest's launch intent. It then checks what
 * startup sets up: the game activity, the AppBean application, MyHelpers.currentActivity pointing
 * at that activity, and a completed sign-in.
 */
package jp.co.ixvomex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixvomex.common.AppBean;
import jp.co.ixvomex.util.MyHelpers;
import testing.ServerRunner;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class MyCocos2dActivityTest {
    @Test
    public void theLauncherStartsTheGameAndSignsIn() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // isSignedIn is checked after this single idle, so sign-in must complete from work already
        // posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity instanceof MyCocos2dActivity);
        assertTrue(activity.getApplication() instanceof AppBean);
        assertSame(activity, MyHelpers.currentActivity);
        assertTrue(((MyCocos2dActivity) activity).isSignedIn());
    }
}
