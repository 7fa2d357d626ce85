package com.amoad.amoadsdk.util;

/**
 * Marks the places where the SDK writes a trace line (each request, each opened link, a failed view
 * removal). It takes nothing to record, and with logging off ({@code LogSettings.level = 0}) records
 * nothing.
 */
public final class ClickTracker {
	/**
	 * The body is empty, so a call records nothing and cannot fail.
	 */
	public static void track() {
	}
}
