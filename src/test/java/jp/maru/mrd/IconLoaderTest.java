package jp.maru.mrd;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class IconLoaderTest {
    /** Records what a key's listener hears, as "start", "fail" or the ad. */
    static class Recorder implements o {
        final List<Object> heard = new ArrayList<Object>();

        public void a(Object key, n ad) {
            heard.add(ad);
        }

        public void b(Object key) {
            heard.add("fail");
        }

        public void a(Object key) {
            heard.add("start");
        }
    }

    public static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void loadsTheIconsOfTheMediaCodeAndOpensATappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        p<Integer> loader = new p<Integer>("ast00001", app);
        final List<String> opened = new ArrayList<String>();
        final Recorder first = new Recorder(), third = new Recorder();
        loader.a(Integer.valueOf(0), first);
        loader.a(Integer.valueOf(1), new Recorder());
        loader.a(Integer.valueOf(2), third);
        loader.a();
        await(() -> third.heard.size() == 2);

        assertEquals("start", first.heard.get(0));
        n still = (n) first.heard.get(1), animated = (n) third.heard.get(1);
        assertEquals("Block Quest", still.a());
        assertEquals(1, still.c());
        assertEquals(57, still.b().getWidth());
        assertEquals("Star Tiles", animated.a());
        assertEquals(3, animated.c());
        assertEquals(900, animated.c(2));
        assertTrue(StubServer.received("asterisk.example", "/icon").toString().contains("mc=ast00001&n=3&p=0"));

        // without an opener the system opens the URL; with one, the opener gets it
        loader.b(Integer.valueOf(0));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=example.blockquest", intent.getDataString());
        loader.a(new z() {
            public void a(String url) {
                opened.add(url);
            }
        });
        loader.b(Integer.valueOf(2));
        assertEquals("market://details?id=example.startiles", opened.get(0));
        loader.b();
    }

    @Test
    public void expiredIconsAreReplacedAndAnUnknownCodeFails() throws Exception {
        p<Integer> loader = new p<Integer>("ast00001", RuntimeEnvironment.getApplication());
        final Recorder slot = new Recorder();
        loader.a(60);
        loader.a(Integer.valueOf(0), slot);
        loader.a();
        await(() -> slot.heard.size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> slot.heard.size() == 4);
        assertEquals("start", slot.heard.get(2));
        assertEquals("Neko Run", ((n) slot.heard.get(3)).a());
        loader.b();

        p<Integer> unknown = new p<Integer>("nosuchcode", RuntimeEnvironment.getApplication());
        final Recorder failed = new Recorder();
        unknown.a(Integer.valueOf(0), failed);
        unknown.a();
        await(() -> failed.heard.size() == 2);
        assertEquals("fail", failed.heard.get(1));
    }
}
