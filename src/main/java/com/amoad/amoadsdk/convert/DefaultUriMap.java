/*
 * Builds a string map of ad-server base addresses, filled once in the constructor. Each key has a
 * matching key ending in _TEST. Because the map is a plain HashMap, callers can replace or add
 * entries later.
 */
package com.amoad.amoadsdk.convert;

import java.util.HashMap;

/**
 *
 * 広告サーバーにアクセスするためのURI
 */
public final class DefaultUriMap extends HashMap<String, String> {

    public DefaultUriMap() {
        put("APSDK_KEY_URI_POPUPAD_ADCALL", "http://ad.adnetwork.example/");
        put("APSDK_KEY_URI_POPUPAD_ADCALL_TEST", "http://www.adnetwork.example/");
        put("APSDK_KEY_URI_POPUPAD_CLICK", "http://ad.adnetwork.example/");
        put("APSDK_KEY_URI_POPUPAD_CLICK_TEST", "http://www.adnetwork.example/ad/");
        put("APSDK_KEY_URI_IMG_TRIGGER_URL_ADCALL", "http://tr.adnetwork.example/");
        put("APSDK_KEY_URI_IMG_TRIGGER_URL_ADCALL_TEST", "http://tr.adnetwork.example/");
        put("APSDK_KEY_URI_ICON_URL_ADCALL", "http://ad.adnetwork.example/");
        put("APSDK_KEY_URI_ICON_URL_ADCALL_TEST", "http://www.adnetwork.example/ad/");
        put("APSDK_KEY_URI_DELIVER_TARGET", "http://tr.adnetwork.example/");
        put("APSDK_KEY_URI_DELIVER_TARGET_TEST", "http://tr.adnetwork.example/");
    }

}
