/*
 * Lists configuration keys as enum constants and resolves a string to one, yielding Unknown when
 * no constant matches.
 */
package com.amoad.amoadsdk.convert;

/**
 * コンフィグ
 */
public enum ConfigKey {
    command,
    interval,
    link,
    name,
    appKey,
    appendix,
    type,
    text,
    show,
    hide,
    marketUrl,
    enabled,
    freq,
    maxCount,
    fromHHMM,
    toHHMM,
    mondayEnabled,
    tuesdayEnabled,
    wednesdayEnabled,
    thursdayEnabled,
    fridayEnabled,
    saturdayEnabled,
    sundayEnabled,
    minExecCount,
    Unknown;

    /**
     * Any failure from valueOf, including a null name, is swallowed, so parsing never throws.
     */
    static ConfigKey parse(String name) {
        ConfigKey t;
        try {
            t = ConfigKey.valueOf(name);
        } catch (Throwable ignore) {
            t = Unknown;
        }
        return t;
    }

}
