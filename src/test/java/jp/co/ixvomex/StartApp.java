/*
 * Resolves the launcher activity through the package manager, builds it with the launch intent,
 * then idles the main looper twenty times at 100 ms intervals, about two seconds, so startup work
 * can land. It then measures and lays out the decor view at a fixed 480 by 800 pixels, draws it
 * into an ARGB bitmap and writes a PNG. The output directory comes from the stub.out system
 * property and defaults to target.
 */
package jp.co.ixvomex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import jp.co.ixvomex.util.MyHelpers;
import testing.ServerRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): launches the manifest's launcher activity as a
 * device would, prints what started and saves a picture of the screen as target/start.png.
 */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's class name is loaded by reflection; asSubclass throws if it is not an
        // Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("started: " + activity.getClass().getName() + " in " + activity.getApplication().getClass().getName()
                + ", current activity " + MyHelpers.currentActivity.getClass().getName());
        View screen = activity.getWindow().getDecorView();
        // Exact measure specs fix the picture at 480 by 800 whatever size the display has.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        String out = System.getProperty("stub.out", "target") + "/start.png";
        try (FileOutputStream file = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("screen saved: " + out);
    }
}
