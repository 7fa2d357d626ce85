package com.amoad.amoadsdk.wall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.amoad.amoadsdk.convert.ConfigKey;
import com.amoad.amoadsdk.convert.UrlParser;
import com.amoad.amoadsdk.util.ClickTracker;
import com.amoad.amoadsdk.util.Clock;
import com.amoad.amoadsdk.util.PreferenceUtils;
import com.amoad.amoadsdk.option.FlagOption;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class WallUtil {
	/**
	 * Formats Clock.now() as eight digits in year, month, day order, using the default locale and
	 * time zone.
	 */
	public static String todayDateString() {
		Date now = Clock.now();
		return new SimpleDateFormat("yyyyMMdd").format(now);
	}
	
	/**
	 * Returns the stored "freq_date" string, or null when PreferenceUtils throws for any reason.
	 */
	public static String getFreqDate(Context applicationContext) {
		SharedPreferences prefs = applicationContext.getSharedPreferences("wall_activity_info", Context.MODE_PRIVATE);
        String freqDate = null;
        try {
            freqDate = PreferenceUtils.getString(prefs, "freq_date");
        }
        catch (Exception e) {}
        return freqDate;
	}
	
	/**
	 * Returns the stored "freq_count", or 0 when the read throws.
	 */
	public static int getFreqCount(Context applicationContext) {
		SharedPreferences prefs = applicationContext.getSharedPreferences("wall_activity_info", Context.MODE_PRIVATE);
        int freqCount = 0;
        try {
            freqCount = PreferenceUtils.getInt(prefs, "freq_count");
        }
        catch (Exception e) {}
        return freqCount;
	}
	
	/**
	 * Same pattern as getFreqDate but reads "pre_freq_date".
	 */
	public static String getPreFreqDate(Context applicationContext) {
		SharedPreferences prefs = applicationContext.getSharedPreferences("wall_activity_info", Context.MODE_PRIVATE);
        String preFreqDate = null;
        try {
            preFreqDate = PreferenceUtils.getString(prefs, "pre_freq_date");
        }
        catch (Exception e) {}
        return preFreqDate;
	}
	
	/**
	 * Same pattern as getFreqCount but reads "pre_freq_count".
	 */
	public static int getPreFreqCount(Context applicationContext) {
		SharedPreferences prefs = applicationContext.getSharedPreferences("wall_activity_info", Context.MODE_PRIVATE);
        int preFreqCount = 0;
        try {
            preFreqCount = PreferenceUtils.getInt(prefs, "pre_freq_count");
        }
        catch (Exception e) {}
        return preFreqCount;
	}
	
	@SuppressLint("NewApi")
	public static InputStream decodeBase64Image(String encoded) {
		// Removes the first PNG data-URL prefix if present, so both a full data URL and bare
		// base64 decode; encoded must be non-null, and malformed base64 makes Base64.decode throw
		// IllegalArgumentException.
		String imageDataBytes = encoded.replaceFirst("data:image/png;base64,", "");
		byte[] imageBytes = Base64.decode(imageDataBytes, Base64.DEFAULT);
		return new ByteArrayInputStream(imageBytes);
	}
	
	public static void openLink(Context applicationContext, String targetUrl) {
		if(targetUrl.startsWith("market://details?id=")) {
			ClickTracker.track();
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
			// non-Activity context.
			applicationContext.startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(targetUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		
		// A match sets enabled on the returned option, and its marketUrl text becomes the intent
		// target instead of targetUrl.
		final FlagOption googlePlayOptions = UrlParser.parseGooglePlayUrl(targetUrl);
		if(googlePlayOptions.enabled) {
			ClickTracker.track();
			applicationContext.startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(googlePlayOptions.getText(ConfigKey.marketUrl))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		
		final FlagOption apkdataOptions = UrlParser.parseApkdataUrl(targetUrl);
		if(apkdataOptions.enabled) {
			ClickTracker.track();
			applicationContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkdataOptions.getText(ConfigKey.marketUrl))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
			
		// No parser matched, so the URL opens as given, still after recording a click.
		ClickTracker.track();
		applicationContext.startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(targetUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
