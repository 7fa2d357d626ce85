/*
 * Builds a fixed lookup table of 50 entries that maps ad network keys to integer codes, with every
 * key stored in lower case. A caller must lowercase a name before calling get, because an
 * upper-case lookup such as get("NEND") finds no key and returns null.
 */
package jp.co.ixvomex.ad.adprofit;

import java.util.HashMap;

/**
 * Subclassing HashMap lets the constructor fill the table as the instance is created, so a new
 * instance is already populated. The map is still mutable, so a later put or remove on an instance
 * changes what that instance returns.
 */
class Adprofit$1 extends HashMap<String, Integer> {
    Adprofit$1() {
        // Each key goes through toLowerCase before insertion. For example, "WEBVIEW_3" is stored
        // as "webview_3" with value 48.
        put("ADMOB".toLowerCase(), Integer.valueOf(1));
        put("NEND".toLowerCase(), Integer.valueOf(4));
        put("JUMPTAP".toLowerCase(), Integer.valueOf(5));
        put("AMOAD".toLowerCase(), Integer.valueOf(6));
        put("ZALTEREN".toLowerCase(), Integer.valueOf(8));
        put("MEDIBA".toLowerCase(), Integer.valueOf(9));
        put("INMOBI".toLowerCase(), Integer.valueOf(11));
        put("IMOBILE".toLowerCase(), Integer.valueOf(12));
        put("MICROAD".toLowerCase(), Integer.valueOf(13));
        put("MAIST".toLowerCase(), Integer.valueOf(14));
        put("SMARTAP".toLowerCase(), Integer.valueOf(15));
        put("ADSTIR".toLowerCase(), Integer.valueOf(17));
        put("ADPAPRI2".toLowerCase(), Integer.valueOf(18));
        put("ADRESULT".toLowerCase(), Integer.valueOf(20));
        put("DFP".toLowerCase(), Integer.valueOf(21));
        put("IMOBILEWEB".toLowerCase(), Integer.valueOf(22));
        put("NENDWEB".toLowerCase(), Integer.valueOf(23));
        put("ADMOB_MEDIATION".toLowerCase(), Integer.valueOf(24));
        put("AMOADWEB".toLowerCase(), Integer.valueOf(25));
        put("MILLENNIAL".toLowerCase(), Integer.valueOf(26));
        // Insertion order does not follow the codes. Here 38 is put right after 26, and 16 appears
        // further down, so the values are not a running index of the entries.
        put("MILLENNIAL_STATIC".toLowerCase(), Integer.valueOf(38));
        put("ADROUTE".toLowerCase(), Integer.valueOf(27));
        put("DRECOM".toLowerCase(), Integer.valueOf(28));
        put("MEDIBAWEB".toLowerCase(), Integer.valueOf(29));
        put("ASTERISK".toLowerCase(), Integer.valueOf(30));
        put("IMOBILE_ICON".toLowerCase(), Integer.valueOf(31));
        put("GAMEFEAT".toLowerCase(), Integer.valueOf(32));
        put("MEDIBAWEB_ICON".toLowerCase(), Integer.valueOf(33));
        put("ZALTEREN_ICON".toLowerCase(), Integer.valueOf(34));
        put("APPC".toLowerCase(), Integer.valueOf(35));
        // Every code is used by exactly one key, but the codes are not contiguous. The values 2,
        // 3, 7, 10, 19, 39 and 44 are never assigned, so a reverse search for any of them finds no
        // key.
        put("APPBANK".toLowerCase(), Integer.valueOf(16));
        put("ADSTIR2".toLowerCase(), Integer.valueOf(36));
        put("NEND_ICON".toLowerCase(), Integer.valueOf(37));
        put("ADCROPS".toLowerCase(), Integer.valueOf(40));
        put("APPLIPROMOTION".toLowerCase(), Integer.valueOf(41));
        put("SMAAD".toLowerCase(), Integer.valueOf(42));
        put("TAPJOY".toLowerCase(), Integer.valueOf(43));
        put("ADGENERATION".toLowerCase(), Integer.valueOf(45));
        put("WEBVIEW_1".toLowerCase(), Integer.valueOf(46));
        put("WEBVIEW_2".toLowerCase(), Integer.valueOf(47));
        put("WEBVIEW_3".toLowerCase(), Integer.valueOf(48));
        put("WEBVIEW_4".toLowerCase(), Integer.valueOf(49));
        put("WEBVIEW_5".toLowerCase(), Integer.valueOf(50));
        put("WEBVIEW_6".toLowerCase(), Integer.valueOf(51));
        put("WEBVIEW_7".toLowerCase(), Integer.valueOf(52));
        put("WEBVIEW_8".toLowerCase(), Integer.valueOf(53));
        put("WEBVIEW_9".toLowerCase(), Integer.valueOf(54));
        put("WEBVIEW_10".toLowerCase(), Integer.valueOf(55));
        put("ZUCKS".toLowerCase(), Integer.valueOf(56));
        put("FELLO".toLowerCase(), Integer.valueOf(57));
    }
}
