/*
 * Holds the threshold Logger.print compares each message priority against.
 */
package com.amoad.amoadsdk.util2;

public final class LogSettings extends Logger {
	protected static int level = 0;
}
