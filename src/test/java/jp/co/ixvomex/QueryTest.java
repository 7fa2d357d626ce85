/*
 * Saves Score objects with NCMBObject.save and reads them back with Query.fetch against the stub
 * server, counting requests under the classes path to tell cache hits from network calls. Each
 * test uses a fresh random player value, so objects saved by other tests or earlier runs cannot
 * match its conditions. The cache test must run its steps in order, because each policy's outcome
 * depends on what the earlier fetches stored.
 */
package jp.co.ixvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.calralix.cloud.mobilebackend.CachePolicy;
import com.calralix.cloud.mobilebackend.NCMBException;
import com.calralix.cloud.mobilebackend.NCMBObject;
import com.calralix.cloud.mobilebackend.Query;
import com.calralix.cloud.mobilebackend.TypeName;

import stubserver.StubServer;

/**
 * Query.fetch (the first matching object, read from the app's package) and the cache policies and error
 * paths it rests on.
 */
@RunWith(testing.ServerRunner.class)
public class QueryTest {

    /**
     * The host the stub server records requests under; requests() reads its log.
     */
    private static final String HOST = "mb.api.cloud.calralix.com";

    /**
     * TypeName gives the class name used on the server. Score has no fields of its own, and every
     * value goes through setField.
     */
    @TypeName("Score")
    public static class Score extends NCMBObject {
    }

    /**
     * A hyphenated type name, which the server answers with error detail E400003 in
     * aServerErrorBecomesAnNCMBException.
     */
    @TypeName("bad-name")
    public static class Bad extends NCMBObject {
    }

    /**
     * Counts every request recorded under the classes path, saves as well as queries. Tests
     * compare a before value with an after value, so only the difference matters.
     */
    private static int requests() {
        return StubServer.received(HOST, "/2013-09-01/classes/").size();
    }

    /**
     * Points are saved as strings, so query conditions on points also compare strings ("20", not
     * 20).
     */
    private static Score save(String player, String points) {
        Score s = new Score();
        s.setField("player", player);
        s.setField("points", points);
        s.save();
        return s;
    }

    private static Query<Score> query(String player, CachePolicy policy) {
        return Query.create(Score.class).whereEquals("player", player).setCachePolicy(policy);
    }

    @Test
    public void fetchGivesTheFirstSavedObjectMatchingAllConditions() {
        String player = UUID.randomUUID().toString();
        save(player, "10");
        // Two objects match player and points "20"; fetch must return this earlier one, not the
        // third.
        Score second = save(player, "20");
        save(player, "20");

        Score found = Query.create(Score.class).whereEquals("player", player).whereEquals("points", "20").fetch();
        assertEquals(second.getField("objectId"), found.getField("objectId"));
        assertEquals("20", found.getField("points"));
        // No match gives null rather than an exception.
        assertNull(Query.create(Score.class).whereEquals("player", player).whereEquals("points", "30").fetch());
    }

    @Test
    public void aSavedDateIsStoredEncodedAndFoundByThatDate() {
        String player = UUID.randomUUID().toString();
        Score s = save(player, "1");
        // 86400000 ms is exactly one day after the epoch. Matching that value and rejecting
        // 86400001 shows the date is compared to the millisecond.
        s.setField("playedAt", new Date(86400000L));
        s.save();
        assertEquals(s.getField("objectId"), Query.create(Score.class).whereEquals("player", player)
                .whereEquals("playedAt", new Date(86400000L)).fetch().getField("objectId"));
        // Conditions given in the reverse order still all have to hold.
        assertNull(Query.create(Score.class).whereEquals("playedAt", new Date(86400001L))
                .whereEquals("player", player).fetch());
    }

    @Test
    public void cachePoliciesDecideBetweenTheCacheAndTheNetwork() {
        String player = UUID.randomUUID().toString();
        save(player, "5");
        // IGNORE_CACHE stores nothing, so CACHE_ONLY misses
        query(player, CachePolicy.IGNORE_CACHE).fetch();
        // With nothing cached, CACHE_ONLY throws rather than returning null.
        assertThrowsNCMB(query(player, CachePolicy.CACHE_ONLY));
        // CACHE_ELSE_NETWORK misses, asks the server and stores the reply
        int before = requests();
        assertEquals("5", query(player, CachePolicy.CACHE_ELSE_NETWORK).fetch().getField("points"));
        assertEquals(before + 1, requests());
        // once the server's copy changed, the cache policies still answer from the cache, without a request
        Score saved = query(player, CachePolicy.IGNORE_CACHE).fetch();
        saved.setField("points", "6");
        saved.save();
        before = requests();
        assertEquals("5", query(player, CachePolicy.CACHE_ONLY).fetch().getField("points"));
        assertEquals("5", query(player, CachePolicy.CACHE_ELSE_NETWORK).fetch().getField("points"));
        assertEquals(before, requests());
        // NETWORK_ELSE_CACHE asks the server and refreshes the cache
        assertEquals("6", query(player, CachePolicy.NETWORK_ELSE_CACHE).fetch().getField("points"));
        assertEquals("6", query(player, CachePolicy.CACHE_ONLY).fetch().getField("points"));
        // fetch throws an NCMBException for CACHE_THEN_NETWORK even though a cached entry now
        // exists.
        assertThrowsNCMB(query(player, CachePolicy.CACHE_THEN_NETWORK));
    }

    @Test
    public void anEmptyResultIsNullFromTheNetworkAndFromTheCache() {
        String nobody = UUID.randomUUID().toString();
        assertNull(query(nobody, CachePolicy.NETWORK_ONLY).fetch());
        // A CACHE_ONLY miss throws, so a null here shows that the empty network result was stored
        // in the cache.
        assertNull(query(nobody, CachePolicy.CACHE_ONLY).fetch());
    }

    @Test
    public void aServerErrorBecomesAnNCMBException() {
        try {
            Query.create(Bad.class).whereEquals("a", "b").fetch();
            fail();
        } catch (Exception e) {
            // The exception's detail carries the server's error code.
            assertEquals("E400003", ((NCMBException) e).getDetail());
        }
        // the server fails and nothing is cached
        assertThrowsNCMB(Query.create(Bad.class).whereEquals("a", "b").setCachePolicy(CachePolicy.NETWORK_ELSE_CACHE));
    }

    /**
     * Passes only if fetch throws an NCMBException; any other exception fails, with its text as
     * the message.
     */
    private static void assertThrowsNCMB(Query<?> query) {
        try {
            query.fetch();
            fail("no NCMBException");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), e instanceof NCMBException);
        }
    }
}
