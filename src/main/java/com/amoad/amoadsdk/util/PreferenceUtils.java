/*
 * Wraps SharedPreferences reads and writes. A missing key reads as null or 0, so a stored 0 cannot
 * be told apart from an absent key. Each write opens its own editor and commits it.
 */
package com.amoad.amoadsdk.util;

import android.content.SharedPreferences;

public final class PreferenceUtils {
    public static String getString(SharedPreferences pref, String key) {
        return pref.getString(key, null);
    }
    
    public static int getInt(SharedPreferences pref, String key) {
        return pref.getInt(key, 0);
    }
    
    public static void putString(SharedPreferences pref, String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is persisted by the time this method returns.
        editor.commit();
    }
    
    public static void putInt(SharedPreferences pref, String key, int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
