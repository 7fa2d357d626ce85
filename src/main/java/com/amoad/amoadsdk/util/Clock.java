package com.amoad.amoadsdk.util;

import java.util.Date;

public final class Clock {
    /**
     * Reads the wall clock, so the value moves if the device time is changed.
     */
    public static Date now() {
        long millis = System.currentTimeMillis();
        Date now    = new Date(millis);
        return now;
    }
}
