/*
 * Tests LocationHelper and StatusTask. The helper gives the provider's last known fix at once when
 * there is one, otherwise the latest fix its listener received, and it drops its requests on
 * stopUpdates. StatusTask runs the target client's request with the owner's settings, and counts
 * its latch down even when the target is cancelled.
 */
package com.brivono.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(testing.ServerRunner.class)
public class CoreTest {

    /**
     * Builds a network-provider fix at the given latitude, with a fixed longitude and the current
     * time.
     */
    private static Location fix(double lat) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(139.7);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void locationHelperGivesTheLastKnownFixElseTheListenersLastFix() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        // The network provider is enabled so that update requests and simulated fixes on it take
        // effect.
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location known = fix(35.6);
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, known);
        LocationHelper helper = new LocationHelper();
        helper.startUpdates(context);
        // The last known fix is returned straight after startUpdates, with no listener callback.
        assertEquals(35.6, helper.getLocation().getLatitude(), 1e-9);

        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        LocationHelper fresh = new LocationHelper();
        fresh.startUpdates(context);
        assertNull(fresh.getLocation());
        // simulateLocation sends the fix to registered listeners; idling the main looper delivers
        // the callback, after which the fresh helper reports 34.7.
        shadow.simulateLocation(fix(34.7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(34.7, fresh.getLocation().getLatitude(), 1e-9);
        fresh.stopUpdates();
        helper.stopUpdates();
        // Both helpers are stopped, so no location requests remain on the provider.
        assertTrue(shadow.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void statusTaskRunsTheRequestWithTheOwnersSettingsAndCountsDown() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        ServiceClient owner = new ServiceClient(5000, null);
        // The target is built with 1 and a request that sleeps 200 ms, the owner with 5000 and no
        // request; the run is expected to end OK, since the owner's settings apply.
        ServiceClient target = new ServiceClient(1, () -> { Thread.sleep(200); return runs.incrementAndGet(); });
        CountDownLatch latch = new CountDownLatch(1);
        new StatusTask(owner, target, latch).run();
        // run is called on the test thread, so the latch is already at zero when it returns.
        assertEquals(0, latch.getCount());
        assertEquals(ServiceClient.Status.OK, target.getStatus());
        assertEquals(1, runs.get());
    }

    @Test
    public void statusTaskSkipsACancelledClientButStillCountsDown() throws Exception {
        ServiceClient owner = new ServiceClient(100, null);
        AtomicInteger runs = new AtomicInteger();
        ServiceClient cancelled = new ServiceClient(100, runs::incrementAndGet);
        cancelled.cancelled = true;
        CountDownLatch latch = new CountDownLatch(1);
        new StatusTask(owner, cancelled, latch).run();
        assertEquals(0, latch.getCount());
        assertEquals(0, runs.get());
        // The request never ran and the status stays IDLE, yet the latch was still counted down.
        assertEquals(ServiceClient.Status.IDLE, cancelled.getStatus());
    }
}
