/*
 * Enumerates action names and maps an incoming string onto one of them.
 */
package com.amoad.amoadsdk.convert;

public enum ActionType {
    close,
    closeWallFromPre,
    closePreroll,
    dialog,
    reload,
    toast,
    resize,
    ad,
    wall,
    kill,
    Unknown;

    static ActionType parse(String name) {
        ActionType t;
        try {
            // valueOf is case-sensitive and throws on null, so "Close", null or any unlisted name
            // all end up as Unknown.
            t = ActionType.valueOf(name);
        } catch (Throwable ignore) {
            t = Unknown;
        }
        return t;
    }
}
