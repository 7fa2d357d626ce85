/*
 * Checks NCMBFile and AnonymousUser against the stub backend. A new file is uploaded with POST,
 * and after attachTo a later save updates the stored record's fields. Saving an attached file the
 * server never stored fails with detail E404001. Users are told apart as anonymous or not, both
 * queried ones and this device's own.
 */
package com.calralix.cloud.mobilebackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;

/** NCMBFile upload and metadata update; the anonymous user. */
@RunWith(testing.ServerRunner.class)
public class FileAndUserTest {

    @Test
    public void aFileIsUploadedAndItsMetadataUpdated() {
        // A random name keeps each run's file distinct; the upper-case .TXT extension is still
        // expected to give text/plain.
        String name = UUID.randomUUID() + ".TXT";
        NCMBFile file = new NCMBFile(name);
        file.setField("owner", "taro");
        file.setContent("hello".getBytes(StandardCharsets.UTF_8));
        // A file counts as pending until its first save.
        assertTrue(file.isPending());
        file.save();
        assertFalse(file.isPending());
        List<StubServer.Request> posts = StubServer.received("mb.api.cloud.calralix.com", "/2013-09-01/files/" + name);
        assertEquals("POST", posts.get(0).method);

        file.setField("memo", "first stage");
        // After attachTo, the second save updates the stored record: the query below finds the new
        // memo next to the earlier owner.
        file.attachTo(new ObjectHolder());
        file.save();

        NCMBFile stored = Query.create(NCMBFile.class).whereEquals("fileName", name).fetch();
        assertEquals("text/plain", stored.getField("mimeType"));
        // "5" is the byte length of "hello" in UTF-8.
        assertEquals("5", stored.getField("fileSize"));
        assertEquals("taro", stored.getField("owner"));
        assertEquals("first stage", stored.getField("memo"));
    }

    @Test
    public void updatingAFileTheServerDoesNotHoldFails() {
        // There is no first upload, so this save updates a name the server does not hold.
        NCMBFile file = new NCMBFile(UUID.randomUUID() + ".png");
        file.attachTo(new ObjectHolder());
        try {
            file.save();
            fail();
        } catch (Exception e) {
            // The cast expects the thrown exception to be an NCMBException.
            assertEquals("E404001", ((NCMBException) e).getDetail());
        }
    }

    @Test
    public void theAnonymousUserIsToldApart() {
        NCMBClient guest = Query.create(NCMBClient.class).whereEquals("userName", "guest-7f3a").fetch();
        NCMBClient taro = Query.create(NCMBClient.class).whereEquals("userName", "taro").fetch();
        assertTrue(AnonymousUser.isAnonymous(guest));
        assertFalse(AnonymousUser.isAnonymous(taro));
        // this device's user is anonymous until it signs in otherwise
        assertTrue(AnonymousUser.isAnonymous(new NCMBClient()));
        AnonymousUser.registerAnonymous();
        // After registerAnonymous, a new client reports the identity type "anonymous".
        assertEquals("anonymous", new NCMBClient().getIdentityType());
    }
}
