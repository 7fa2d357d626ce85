/*
 * Drives IconLoader against the server that ServerRunner starts and checks the order of callbacks
 * a registered listener hears. A load announces "start" and then delivers an ad. The same key
 * loads again once the expire time passes on the main looper's clock, and an unknown code ends in
 * "fail". The static await helper polls a condition while idling the main looper, and other test
 * classes reuse it.
 */
package jp.maru.mrd;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class IconLoaderTest {
    /** Records what a key's listener hears, as "start", "fail" or the ad. */
    static class Recorder implements IconLoaderListener {
        /**
         * Filled in the order callbacks arrive, so a test can assert on both the size and the
         * position of each event.
         */
        final List<Object> heard = new ArrayList<Object>();

        public void onLoadComplete(Object key, IconAd ad) {
            heard.add(ad);
        }

        public void onLoadFailed(Object key) {
            heard.add("fail");
        }

        public void onLoadStart(Object key) {
            heard.add("start");
        }
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Each round checks the condition, idles the main looper so posted callbacks run, then
        // sleeps 20 ms. The loop stops once the condition holds or ten seconds of wall time pass,
        // and the assert below then fails the test on timeout.
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void expiredIconsAreReplacedAndAnUnknownCodeFails() throws Exception {
        IconLoader<Integer> loader = new IconLoader<Integer>("ast00001", RuntimeEnvironment.getApplication());
        final Recorder slot = new Recorder();
        loader.setExpireSeconds(60);
        loader.register(Integer.valueOf(0), slot);
        loader.start();
        await(() -> slot.heard.size() == 2);
        // Advancing the looper's clock by the 60 expire seconds triggers a reload that adds a
        // second start and ad to the same recorder, so the list grows from 2 to 4 entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> slot.heard.size() == 4);
        assertEquals("start", slot.heard.get(2));
        assertEquals("Neko Run", ((IconAd) slot.heard.get(3)).getTitle());
        loader.stop();

        IconLoader<Integer> unknown = new IconLoader<Integer>("nosuchcode", RuntimeEnvironment.getApplication());
        final Recorder failed = new Recorder();
        unknown.register(Integer.valueOf(0), failed);
        unknown.start();
        // Two entries here are the start and then the failure.
        await(() -> failed.heard.size() == 2);
        assertEquals("fail", failed.heard.get(1));
    }
}
