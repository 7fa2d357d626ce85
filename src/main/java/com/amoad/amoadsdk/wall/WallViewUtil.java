/*
 * Removes a loading layout from its container; hideLoadingView and closeWebView both delegate to
 * one helper and behave identically.
 */
package com.amoad.amoadsdk.wall;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amoad.amoadsdk.util.ClickTracker;

public final class WallViewUtil {
	public static void hideLoadingView(final LinearLayout loadingView, final FrameLayout containerView) {
		removeViewSafely(loadingView, containerView);
	}
	
	public static void closeWebView(final LinearLayout loadingView, final FrameLayout containerView) {
		removeViewSafely(loadingView, containerView);
	}
	
	private static void removeViewSafely(final LinearLayout loadingView, final FrameLayout containerView) {
		// Any exception from removeView is caught and ClickTracker.track() runs instead, so
		// callers never see the failure.
		try {
			containerView.removeView(loadingView);
		} catch (Exception e) {
			ClickTracker.track();
		}
	}
}
