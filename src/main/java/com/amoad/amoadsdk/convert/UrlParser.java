package com.amoad.amoadsdk.convert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.amoad.amoadsdk.connection.HttpConnector;
import com.amoad.amoadsdk.option.FlagOption;
import com.amoad.amoadsdk.util.PreferenceUtils;
import com.amoad.amoadsdk.wall.WallUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's entry helpers: opening the wall, the app key, store links, the popup's app info and the
 * wall page's address.
 */
public class UrlParser extends XappUrlHelper
{
	/** How often a day an ad view may open the wall before its content ("pre"). */
	static final int PRE_MAX_COUNT = 1;

	/**
	 * Captures the id up to & or #: ".../details?hl=ja&id=a.b" gives "a.b".
	 */
	protected static final Pattern googlePlayPattern = Pattern.compile(
			"^https?://play\\.google\\.com/store/apps/details\\?(?:.*&)?id=([^&#]+)", Pattern.CASE_INSENSITIVE);
	protected static final Pattern apkdataPattern = Pattern.compile("^apkdata://(.+)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Called as an ad view is made: starts the daily deliver check, and opens the wall before the
	 * ad ("pre") at most PRE_MAX_COUNT times a day.
	 */
	public static void openActivity(Context context, Class<?> activityClass)
	{
		startDeliverCheck(context);
		String today = WallUtil.todayDateString();
		// The count starts over when the stored date is not today, so the limit is per day as
		// todayDateString formats it.
		int count = today.equals(WallUtil.getPreFreqDate(context)) ? WallUtil.getPreFreqCount(context) : 0;
		// With PRE_MAX_COUNT 1, only the first call each day opens the wall.
		if (count >= PRE_MAX_COUNT) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("wall_activity_info", Context.MODE_PRIVATE);
		// The count is stored before the start, so an opening is used up even if the start throws.
		PreferenceUtils.putString(prefs, "pre_freq_date", today);
		PreferenceUtils.putInt(prefs, "pre_freq_count", count + 1);
		context.startActivity(new Intent(context, activityClass));
	}

	/**
	 * Starts the deliver (reward) check on its own thread; DeliverCheckTask runs it once a day.
	 */
	public static void startDeliverCheck(Context context)
	{
		// Every call starts a new thread. The application context keeps the thread from holding on
		// to an activity.
		new Thread(new DeliverCheckTask(context.getApplicationContext())).start();
	}

	/**
	 * The app key the wall last received (stored by the wall), or null.
	 */
	public static String getAppKey(Context context)
	{
		return PreferenceUtils.getString(context.getSharedPreferences("wall_activity_info", Context.MODE_PRIVATE), "app_key");
	}

	/**
	 * Keeps the app key for later views that are given none.
	 */
	public static void saveAppKey(Context context, String appKey)
	{
		PreferenceUtils.putString(context.getSharedPreferences("wall_activity_info", Context.MODE_PRIVATE), "app_key", appKey);
	}

	/**
	 * The app's versionCode, 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context)
	{
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A Play store page (http or https): enabled, with its market:// address as marketUrl.
	 */
	public static FlagOption parseGooglePlayUrl(String url)
	{
		Matcher m = googlePlayPattern.matcher(url);
		if (!m.find()) {
			return FlagOption.create(false);
		}
		// The id goes into the market URL as captured, without decoding.
		return FlagOption.create(true).with(ConfigKey.marketUrl, "market://details?id=" + m.group(1));
	}

	/**
	 * An apkdata://&lt;path&gt; link (an app's store entry): enabled, with market://&lt;path&gt; as marketUrl.
	 */
	public static FlagOption parseApkdataUrl(String url)
	{
		Matcher m = apkdataPattern.matcher(url);
		if (!m.find()) {
			return FlagOption.create(false);
		}
		return FlagOption.create(true).with(ConfigKey.marketUrl, "market://" + m.group(1));
	}

	/**
	 * The in-page command of an xapp://&lt;command&gt; link.
	 */
	public static ActionType parseAction(String xappUrl)
	{
		return ActionType.parse(Uri.parse(xappUrl).getHost());
	}

	/**
	 * Sends the popup's app (key, name, appendix) to the popup server; blocks, so call it off the main
	 * thread.
	 */
	public static void sendAppInfo(Object appKey, Object name, Object appendix, Context context, String popupId)
	{
		HashMap<String, String> params = deviceParams(context);
		putIfSet(params, "appKey", appKey);
		putIfSet(params, "name", name);
		putIfSet(params, "appendix", appendix);
		putIfSet(params, "popup_id", popupId);
		// The path is appended directly, so the base address must end with a slash.
		String url = new DefaultUriMap().get("APSDK_KEY_URI_POPUPAD_ADCALL") + "v2/popup/appinfo";
		// The result is ignored, so a failed send goes unnoticed.
		HttpConnector.request("GET", url, params, 3f);
	}

	/**
	 * The wall page's address for this app and device; reads the advertising id, so call it off the
	 * main thread.
	 */
	public static String buildWallUrl(Context context, String appKey, String triggerKey)
	{
		HashMap<String, String> params = deviceParams(context);
		putIfSet(params, "appKey", appKey);
		putIfSet(params, "triggerKey", triggerKey);
		Uri.Builder builder = Uri.parse(Endpoints.getWallUrl()).buildUpon();
		// The params come in HashMap order, so their order in the URL is not fixed.
		for (String name : params.keySet()) {
			builder.appendQueryParameter(name, params.get(name));
		}
		return builder.build().toString();
	}

	private static HashMap<String, String> deviceParams(Context context)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		String[] ids = AdIdentifierProvider.fetchAdIdentifiers(context);
		params.put("os", "android");
		params.put("sdk_ver", "2.5");
		params.put("os_ver", Build.VERSION.RELEASE);
		params.put("hard_ver", Build.MODEL);
		params.put("apid", context.getPackageName());
		// ids[0] goes as uuid and ids[1] as optout, the same pair AMoAdView sends with its ad
		// request.
		params.put("uuid", ids[0]);
		params.put("optout", ids[1]);
		return params;
	}

	private static void putIfSet(HashMap<String, String> params, String name, Object value)
	{
		// Null values are left out rather than sent as "null".
		if (value != null) {
			params.put(name, String.valueOf(value));
		}
	}
}
