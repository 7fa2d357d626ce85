/*
 * Plain unit tests of the helpers the banner, wall and trigger code depend on: reply decoding, GIF
 * decoding, link conversion and typed map reads. The GIF fixture is read from the directory named
 * by the stub.data system property.
 */
package com.amoad;

import com.amoad.amoadsdk.convert.ConfigKey;
import com.amoad.amoadsdk.convert.TypedMap;
import com.amoad.amoadsdk.convert.UrlParser;
import com.amoad.amoadsdk.option.FlagOption;
import com.amoad.amoadsdk.triggerimg.TriggerImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The decoders and parsers the banner, wall and trigger rest on. */
@RunWith(ServerRunner.class)
public class ParsersTest {
    @Test
    public void replyFieldsDecode() {
        // Null decodes to null; a plus sign becomes a space and %26 becomes an ampersand.
        assertNull(UrlCodec.decode(null, "UTF-8"));
        assertEquals("a b&c", UrlCodec.decode("a+b%26c", "UTF-8"));
        // A reply that is not JSON parses to null, while a status reply yields the status as its
        // first element.
        assertNull(TriggerImageUtils.parseResponse("t-1", null, "no json"));
        assertEquals("0", TriggerImageUtils.parseResponse("t-1", null, "{\"status\":\"0\"}")[0]);
    }

    @Test
    public void animationDecoderChecksTheGif() throws Exception {
        byte[] gif = Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "amoad", "anim.gif"));
        // The whole file gives status 0; the same file cut short by 8 bytes and bytes that are no
        // image both give 1.
        assertEquals(0, new AnimationDecoder(new ByteArrayInputStream(gif)).getStatus());
        byte[] cut = Arrays.copyOf(gif, gif.length - 8);
        assertEquals(1, new AnimationDecoder(new ByteArrayInputStream(cut)).getStatus());
        assertEquals(1, new AnimationDecoder(new ByteArrayInputStream("not an image".getBytes())).getStatus());
    }

    @Test
    public void linksAndTypedValuesConvert() {
        // A Play store web link is enabled and becomes a market link that keeps only the id, so hl
        // is dropped; a link elsewhere is disabled.
        FlagOption play = UrlParser.parseGooglePlayUrl("https://play.google.com/store/apps/details?id=a.b&hl=ja");
        assertTrue(play.enabled);
        assertEquals("market://details?id=a.b", play.getText(ConfigKey.marketUrl));
        assertFalse(UrlParser.parseGooglePlayUrl("http://ad.adnetwork.example/click").enabled);
        assertEquals("market://details?id=a.b", UrlParser.parseApkdataUrl("apkdata://details?id=a.b").getText(ConfigKey.marketUrl));
        assertTrue(UrlParser.parseXappUrl("xapp://empty").enabled);
        assertFalse(UrlParser.parseXappUrl("xapp://close").enabled);

        // A value stored as bytes reads back both as the integer 12 and as the text 12.
        TypedMap<String, Object> map = new TypedMap<String, Object>().with("n", "12".getBytes());
        assertEquals(Integer.valueOf(12), map.getInteger("n", 0));
        assertEquals("12", map.getText("n"));
    }
}
