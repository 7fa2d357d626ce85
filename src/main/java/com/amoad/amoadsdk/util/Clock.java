/*
 * Returns the current wall-clock time as a Date, with millisecond precision.
 */
package com.amoad.amoadsdk.util;

import java.util.Date;

public final class Clock {
    public static Date now() {
        return new Date(System.currentTimeMillis());
    }
}
