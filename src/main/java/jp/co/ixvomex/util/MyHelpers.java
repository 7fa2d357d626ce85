/*
 * Static helpers for an Android app, split into several groups: dialogs and toasts, network and
 * device queries, private-file and preference storage, date formatting, bitmap loading and
 * cropping, view teardown, support mail, and analytics hits. Nearly every method reads the shared
 * currentActivity, so it must hold a live Activity before those calls. Dialog and toast methods
 * post their work to uiHandler, and progressDialog and the toast fields are only touched inside
 * those posted runnables. Background images flow from resizeBackImage to resizeImage to
 * loadImageWithResize, which first decodes at a reduced sample size and then scales and crops. The
 * reflection-based confirm stores its target and methods in a ConfirmListener, which hands them to
 * invoke.
 */
package jp.co.ixvomex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import jp.co.ixvomex.common.AppBean;

/**
 * 共通的に使用される汎用ロジックのヘルパーメソッド集
 * 
 */
public abstract class MyHelpers
{

	/**
	 * Source of context for most methods. getSharedContext, the dialog builders and the screen
	 * queries dereference it without checking. setStatusbarVisible, openSupportMail and the review
	 * alerts skip their work when it is null.
	 */
	public static Activity currentActivity;
	/**
	 * One dialog shared by showProgressDialog and dismissProgressDialog. It is read and replaced
	 * only inside uiHandler runnables.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Cache for getScaledDensity, where 0 means not read yet.
	 */
	private static float scaledDensity;

	/**
	 * Returns the application context of currentActivity, which is used for system services,
	 * private files and preferences. It throws if currentActivity is null.
	 */
	public static Context getSharedContext()
	{
		return currentActivity.getApplicationContext();
	}

	public static void alertTest()
	{
		alert("from Native", "In JAVA");
	}

	/**
	 * Posted to uiHandler so it can be called from a background thread. currentActivity is read
	 * when the runnable runs, not when alert is called. The OK button only dismisses.
	 */
	public static void alert(String title, String message)
	{
		uiHandler.post(new Runnable() {

			public void run()
			{
				new AlertDialog.Builder(currentActivity).setTitle(title)
						.setMessage(message)
						.setPositiveButton("OK", null)
						.show();
			}
		});
	}

	/**
	 * One ConfirmListener serves both buttons. Its fields are filled before posting, so the dialog
	 * sees the values from this call. OK runs action on target with param as its single argument.
	 * Cancel runs cancelAction only if it is non-null.
	 */
	public static void confirm(String title, String message, Object target, Method action, Method cancelAction, Object param)
	{
		final ConfirmListener onclick = new ConfirmListener();
		onclick.mTarget = target;
		onclick.mAction = action;
		onclick.mCancelAction = cancelAction;
		onclick.mParam = param;
		uiHandler.post(new Runnable() {

			public void run()
			{
				new AlertDialog.Builder(currentActivity).setTitle(title)
						.setMessage(message)
						.setPositiveButton("OK", onclick)
						.setNegativeButton("Cancel", onclick)
						.show();
			}
		});
	}

	/**
	 * Cancel only dismisses. okAction runs on the UI thread when OK is pressed and must be
	 * non-null.
	 */
	public static void confirm(String title, String message, final Runnable okAction)
	{
		uiHandler.post(new Runnable() {

			public void run()
			{
				new AlertDialog.Builder(currentActivity).setTitle(title)
						.setMessage(message)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								okAction.run();
							}
						})
						.setNegativeButton("Cancel", null)
						.show();
			}
		});
	}

	public static void confirmWithContentView(View contentView, String message, Runnable okAction)
	{
		confirmWithContentView(contentView, message, null, null, okAction);
	}

	/**
	 * With a null contentView this falls back to the three-argument confirm, with no title and
	 * message as the body. Otherwise message becomes the dialog title above the view. Null button
	 * labels default to the platform yes and no strings.
	 */
	public static void confirmWithContentView(final View contentView, final String message, String btnOkLocalized, String btnCancelLocalized, final Runnable okAction)
	{
		if (contentView == null)
		{
			confirm(null, message, okAction);
		}
		else
		{
			// The labels are resolved on the calling thread before posting, so currentActivity
			// must be set at call time and not only when the dialog is shown.
			final String okString = (btnOkLocalized != null) ? btnOkLocalized
					: currentActivity.getString(android.R.string.yes);
			final String cancelString = (btnCancelLocalized != null) ? btnCancelLocalized
					: currentActivity.getString(android.R.string.no);
			uiHandler.post(new Runnable() {
				public void run()
				{
					new AlertDialog.Builder(currentActivity).setView(contentView)
							.setTitle(message)
							.setPositiveButton(okString, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
                        					int which)
										{
											okAction.run();
										}
									})
							.setNegativeButton(cancelString, null)
							.show();
				}
			});
		}
	}

	/**
	 * Both runnables are called without a null check, so both must be non-null.
	 */
	public static void confirm(String title, String message, final Runnable okAction, final Runnable cancelAction)
	{
		uiHandler.post(new Runnable() {
			public void run()
			{
				new AlertDialog.Builder(currentActivity).setTitle(title)
						.setMessage(message)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
                        int which)
									{
										okAction.run();
									}
								})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
                        int which)
									{
										cancelAction.run();
									}
								})
						.show();
			}
		});
	}

	/**
	 * One ProgressDialog is created lazily and reused across calls, so a second call updates the
	 * message and cancelable flag of the same dialog. A new one is made when the current activity
	 * is not the one the dialog was made for.
	 */
	public static void showProgressDialog(String message, boolean isCancelable)
	{
		uiHandler.post(new Runnable() {

			public void run()
			{
				if (progressDialog == null || progressDialog.getOwnerActivity() != currentActivity)
				{
					progressDialog = new ProgressDialog(currentActivity);
					progressDialog.setOwnerActivity(currentActivity);
				}
				progressDialog.setMessage(message);
				progressDialog.setCancelable(isCancelable);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}
		});
	}

	/**
	 * Handler messages run in posting order, so a dismiss posted right after showProgressDialog
	 * runs after the show. Does nothing if no dialog exists or it is not showing.
	 */
	public static void dismissProgressDialog()
	{
		uiHandler.post(new Runnable() {

			public void run()
			{
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
		});
	}

	public static enum NetworkStatus
	{
		NO_CONNECTION, CARRIER, WIFI,
	}

	/**
	 * A null active network or one that is not connected gives NO_CONNECTION. Any connected type
	 * other than TYPE_WIFI, mobile or otherwise, is reported as CARRIER.
	 */
	public static NetworkStatus getConnectionStatus()
	{
		// ネットワーク接続状態を確認する
		ConnectivityManager connectivityManager = (ConnectivityManager)getSharedContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// 接続あり
		if (networkInfo != null && networkInfo.isConnected())
		{
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return NetworkStatus.WIFI;
			}
			return NetworkStatus.CARRIER;
		}

		// 接続なし
		return NetworkStatus.NO_CONNECTION;
	}

	/**
	 * State for toast. It holds the time and text of the last toast actually shown, used to drop
	 * repeats.
	 */
	static long mPrevToastTime;
	static String mPrevToastMsg;

	/**
	 * Only asks WifiManager to switch the radio. The boolean result of that call is not returned.
	 */
	public static void setWifiEnabled(boolean isEnable)
	{
		WifiManager wifiManager = (WifiManager)getSharedContext().getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(isEnable);
	}

	/**
	 * Holds the reflective target, methods and argument for the confirm overload that takes Method
	 * objects. One instance is the listener for both buttons.
	 */
	private static class ConfirmListener implements DialogInterface.OnClickListener
	{
		Object mTarget;
		Method mAction;
		Method mCancelAction;
		Object mParam;

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Any button other than positive, including negative, is treated as cancel.
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				invoke(mTarget, mAction, mParam);
			}
			else
			{ // cancel
				if (mCancelAction != null)
				{
					invoke(mTarget, mCancelAction, mParam);
				}
			}
		}
	}

	/**
	 * Runnable posted by invokeDelay. It calls the method with a null argument, so the method must
	 * take exactly one reference parameter.
	 */
	private static class InvokeDelayRun implements Runnable
	{
		Object mTarget;
		Method mAction;

		InvokeDelayRun(Object target, Method action)
		{
			mTarget = target;
			mAction = action;
		}

		@Override
		public void run()
		{
			invoke(mTarget, mAction, null);
		}
	}

	/** 指定秒数後にUIスレッドでメソッドを呼び出す */
	public static void invokeDelay(Object target, Method action, double delaySec)
	{
		InvokeDelayRun run = new InvokeDelayRun(target, action);
		// Seconds become milliseconds by truncation. For example, 0.25 gives 250 ms and 0.0015
		// gives 1 ms. Non-positive values post with no delay.
		uiHandler.postDelayed(run, (long)(1000.0 * delaySec));
	}

	/**
	 * Because list is typed Object, it is passed as the one element of the varargs array, so
	 * action must take exactly one parameter. For a static method, target may be null. An
	 * exception thrown inside the method arrives as InvocationTargetException and yields false. A
	 * null action throws rather than returning false.
	 */
	public static boolean invoke(Object target, Method action, Object list)
	{
		boolean isOK = true;

		try
		{
			action.invoke(target, list);
		}
		catch (IllegalArgumentException e)
		{
			isOK = false;
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			isOK = false;
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			isOK = false;
			e.printStackTrace();
		}
		return isOK;
	}

	/**
	 * Writes to the app-private files directory under fname, replacing any existing content
	 * because MODE_PRIVATE does not append. Returns true only when the write finishes without an
	 * IOException.
	 */
	public static boolean saveFilePrivate(String fname, byte[] data)
	{
		boolean isSuccess = false;
		try
		{
			try (FileOutputStream out = getSharedContext().openFileOutput(fname, Context.MODE_PRIVATE))
			{
				out.write(data);
			}
			isSuccess = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Parses an HTTP-style date such as "Sun, 06 Nov 1994 08:49:37 GMT". Cutting the last four
	 * characters removes " GMT", and the formatter is fixed to GMT and Locale.US so the English
	 * day and month names parse.
	 */
	public static Date dateWithDateHeader(String dateHeader)
	{
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date;
		// Only ParseException is caught. A string shorter than four characters makes substring
		// throw, and that exception propagates.
		try
		{
			// 末尾4文字(タイムゾーン表記)を除いて解析する
			date = format.parse(dateHeader.substring(0, dateHeader.length() - 4));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			// Unparseable input yields the current time rather than null.
			date = new Date();
		}
		return date;
	}

	/**
	 * Uses the default time zone. The date part and the milliseconds of the input are kept.
	 */
	public static Date dateSetWithDate(Date date, int hour, int minute, int second)
	{
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		return cal.getTime();
	}

	public static boolean isInstalledExternalStorage()
	{
		// True when the app's ApplicationInfo flags mark it as installed on external storage.
		return (getSharedContext().getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	public static boolean isExternalStorageMounted()
	{
		// Only the MEDIA_MOUNTED state counts. A read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 端末ID、ANDROID_ID、MACアドレスの順に識別子を取得する */
	public static String getDeviceId()
	{
		TelephonyManager telManager = (TelephonyManager)getSharedContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null)
		{
			String deviceId = telManager.getDeviceId();
			if (deviceId != null)
			{
				return "TEL_" + deviceId;
			}
		}
		String androidId = Settings.Secure.getString(getSharedContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		String ret;
		// A null ANDROID_ID, or one equal (ignoring case) to this fixed value, is treated as
		// missing and falls through to the MAC address.
		if (androidId != null && !androidId.equalsIgnoreCase("9774d56d682e549c"))
		{
			ret = "AID_" + androidId;
		}
		else
		{
			// Last fallback. Returns "MAC_" plus the Wi-Fi MAC when one is reported, and otherwise
			// null when no source yields an id.
			WifiManager wifiManager = (WifiManager)getSharedContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null)
			{
				String macAddress = wifiManager.getConnectionInfo().getMacAddress();
				if (macAddress != null)
				{
					return "MAC_" + macAddress;
				}
			}
			ret = null;
		}
		return ret;
	}

	/**
	 * Form-style UTF-8 encoding, so "a b&c" becomes "a+b%26c". Spaces become "+", not "%20".
	 */
	public static String urlEncode(String str)
	{
		String ret;
		try
		{
			ret = URLEncoder.encode(str, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			ret = "";
		}
		return ret;
	}

	public static SharedPreferences getSharedPreferencesPrivate()
	{
		// Every savePreference overload writes to this same "pref" file.
		return getSharedContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	public static void savePreference(String key, int value) {
		SharedPreferences.Editor editor = getSharedPreferencesPrivate().edit();
		editor.putInt(key, value);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}

	public static void savePreference(String key, boolean value){
		SharedPreferences.Editor editor = getSharedPreferencesPrivate().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void savePreference(String key, String value){
		SharedPreferences.Editor editor = getSharedPreferencesPrivate().edit();
		editor.putString(key, value);
		editor.commit();
	}
	

	/**
	 * Formats with Locale.JAPAN and the default time zone. A new SimpleDateFormat is made per
	 * call, so callers on different threads never share one.
	 */
	public static String stringWithDate(java.util.Date date, String formatStr){
		SimpleDateFormat format;
		format = new SimpleDateFormat(formatStr, Locale.JAPAN);
		String strRet =  format.format(date);
		return strRet;
	}

	/**日付を日だけずらす*/
	public static java.util.Date dateAddDays(java.util.Date sourceDate, int addDays){
		final Calendar cal = Calendar.getInstance();
		cal.setTime(sourceDate);
		// Calendar.add carries into larger fields, so Dec 31 plus 1 gives Jan 1 of the next year
		// and a negative count moves backwards.
		cal.add(Calendar.DAY_OF_YEAR, addDays);
		return cal.getTime();
	}

	/**
	 * month is Calendar's zero-based month, where 0 is January. Milliseconds are not reset and
	 * keep the current time's value.
	 */
	public static Date dateWithYear(int year, int month, int day, int hour, int minute, int second){
		final Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, hour, minute, second);
		return cal.getTime();
	}
	
	/**
	 * Makes a 128-bit key for algName from a SHA1PRNG SecureRandom given no explicit seed. Returns
	 * null if either algorithm is unavailable.
	 */
	public static SecretKey createCryptKeyNoSeed(String algName) {
		SecretKey retKey = null;
		try {
			KeyGenerator keygen = KeyGenerator.getInstance(algName);
			keygen.init(128, SecureRandom.getInstance("SHA1PRNG"));
			// 鍵を生成
			retKey = keygen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return retKey;
	}

	/**
	 * Returns a cipher initialised for mode, which is Cipher.ENCRYPT_MODE or DECRYPT_MODE. Returns
	 * null, after printing the stack trace, for an unknown algorithm or padding or an unusable
	 * key.
	 */
	public static Cipher createCipher(String algorithmName, SecretKey key, int mode) {
		try {
			Cipher ciph = Cipher.getInstance(algorithmName);
			ciph.init(mode, key);
			return ciph;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean copyFile(String srcPath, String dstPath)
	{
		try (FileChannel srcChannel = new FileInputStream(srcPath).getChannel();
				FileChannel dstChannel = new FileOutputStream(dstPath).getChannel())
		{
			// Copies the whole source starting at offset 0 and overwrites the destination. Both
			// channels are closed, on success or failure.
			srcChannel.transferTo(0, srcChannel.size(), dstChannel);
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// A missing source, an unwritable destination or a failed transfer all end here with
		// false.
		return false;
	}

	public static String getAppVersion()
	{
		// Returned as is when the package lookup fails.
		String version = "1.0.0";
		try
		{
			version = getSharedContext().getPackageManager().getPackageInfo(getSharedContext().getPackageName(),
					PackageManager.GET_ACTIVITIES).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return version;
	}

	/** "."を含む拡張子を返す。無い場合はnull */
	public static String getExtension(String filename)
	{
		// Returns the text from the last dot, inclusive. "a.tar.gz" gives ".gz", "abc" gives null,
		// and ".profile" gives ".profile". A dot in a directory name also counts when the file
		// name has none.
		String ext = null;
		if (filename != null)
		{
			int index = filename.lastIndexOf(".");
			if (index >= 0)
			{
				ext = filename.substring(index);
			}
		}
		return ext;
	}

	public static boolean checkExt(String filename, String[] exts)
	{
		boolean isMatch = false;
		// exts entries must include the dot. For example {".png"} matches "A.PNG" because the
		// comparison ignores case. A name without a dot never matches.
		String ext = getExtension(filename);
		if (ext == null)
		{
			return false;
		}
		for (String target : exts)
		{
			if (target.compareToIgnoreCase(ext) == 0)
			{
				isMatch = true;
				break;
			}
		}
		return isMatch;
	}

	/**
	 * Returns null for a null or empty path, an unreadable source or undecodable data.
	 */
	public static Bitmap loadImage(String filepath)
	{
		if (filepath == null || filepath.equals(""))
		{
			return null;
		}
		Context context = getSharedContext();
		Bitmap retBmp = null;
		BitmapFactory.Options opt;

		opt = new BitmapFactory.Options();
		// RGB_565 halves memory against ARGB_8888 but drops the alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;

		// Assets
		InputStream is = null;
		try
		{
			// filepath is first looked up as an asset name. Only when that lookup throws
			// FileNotFoundException is it opened as a filesystem path. A missing file there is an
			// IOException, which the outer catch turns into null.
			try
			{
				is = context.getResources().getAssets().open(filepath);
			}
			catch (FileNotFoundException e)
			{
				is = new BufferedInputStream(new FileInputStream(new File(filepath)));
			}
			retBmp = BitmapFactory.decodeStream(is, null, opt);
			if (retBmp == null)
			{
			 	return null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return retBmp;
	}

	/*******************************************************************************************************
	 * ファイル読み込み時のリサイズ
	 * 
	 ********************************************************************************************************/
	public static Bitmap loadImageWithResize(final int loadWidth, final int loadHeight, final String filepath)
	{
		// Two passes: the first reads only the image bounds, and the second decodes with a sample
		// size chosen so that both sides end near or below the requested size.
		System.gc();

		Bitmap loadBmp = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		int sample = 1;

		opt.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(filepath, opt);

		float fltloadWidth = opt.outWidth / (float)loadWidth;
		float fltloadHeight = opt.outHeight / (float)loadHeight;

		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		System.gc();
		// The larger of the two ratios is rounded up. For example, a 2000x1500 file loaded for
		// 800x600 gives ratios 2.5 and 2.5, so a sample of 3 is requested.
		sample = (int)Math.ceil(Math.max(fltloadWidth, fltloadHeight));
		// A sample of 0 or less only arises when the bounds were not read, for example when
		// outWidth is -1 after a failed decode. That case retries a plain full decode.
		if (sample <= 0)
		{
			opt.inJustDecodeBounds = false;
			loadBmp = BitmapFactory.decodeFile(filepath);
		}
		else
		{

			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sample;
			opt.inPurgeable = true;
			opt.inScaled = true;
			loadBmp = BitmapFactory.decodeFile(filepath, opt);
		}
		return loadBmp;
	}

	/** ファイルを指定のサイズ以下でリサイズして読みこみ指定サイズの中央部分で画像を切り取る。
	 * @param loadWidth 読み込むサイズ
	 * @param loadHeight 読み込むサイズ（これに指定されたサイズの中央だけが切り取られる）
	 * @param filepath 読み込むファイル
	 * */
	public static Bitmap resizeImage(final int loadWidth, final int loadHeight, final String filepath)
	{
		// Crops the centre of the scaled image.
		return resizeImage(loadWidth, loadHeight, filepath, ImageTrimPosition.CENTER);
	}
	/** ファイルを指定のサイズ以下でリサイズして読みこみ指定サイズで画像を切り取る。
	 * @param loadWidth 読み込むサイズ
	 * @param loadHeight 読み込むサイズ（これに指定されたサイズだけが切り取られる）
	 * @param filepath 読み込むファイル
	 * @param trimPosition トリムする位置
	 * */
	public static Bitmap resizeImage(final int loadWidth, final int loadHeight, final String filepath, ImageTrimPosition trimPosition)
	{
		// x and y are the source origin for scaling, and x2 and y2 are the output size, which
		// always equals the requested size.
		final int x = 0;
		final int y = 0;
		final int x2 = loadWidth;
		final int y2 = loadHeight;

		Bitmap loadBmp;
		System.gc();
		loadBmp = loadImageWithResize(loadWidth, loadHeight, filepath);
		Bitmap resBmp = null;
		// null when the file could not be decoded.
		if (loadBmp == null) return null;
		{
			// 画像サイズがエリアのどちらのエッジに接触するかで、場合分け

			float imageResWH = loadBmp.getHeight() / (float)loadBmp.getWidth(); // 高さの比率＝高さ/幅
			// The scale is chosen so the image fully covers the target, and the overflowing side
			// is then cropped. A relatively taller image is scaled to the target width, and a
			// relatively wider one to the target height.
			float loadResW = loadWidth / (float)loadBmp.getWidth();
			float loadResH = loadHeight / (float)loadBmp.getHeight();
			float loadHW = loadHeight / (float)loadWidth;
			float scaleW = 1.0f;
			float scaleH = 1.0f;
			int moveX = 0;
			int moveY = 0;
			// For example, a 1000x2000 bitmap with a 500x500 target gives imageResWH 2 against
			// loadHW 1. The scale is 0.5, giving a 500x1000 image. CENTER gives moveY 250,
			// BOTTOM_LEFT gives moveY 500, and TOP_LEFT keeps 0.
			if (imageResWH > loadHW)
			{ // 縦が接触する場合
				scaleW = loadResW;
				scaleH = scaleW;
				if (ImageTrimPosition.CENTER == trimPosition)
				{
					// Half the scaled height minus half the target height, with y2/2 using integer
					// division.
					moveY = (int)((loadBmp.getHeight() * scaleW / 2.0f) - y2 / 2);
				}
				else if (ImageTrimPosition.BOTTOM_LEFT == trimPosition)
				{
					// Offset so the crop takes the last y2 rows.
					moveY = (int)((loadBmp.getHeight() * scaleW - y2));
				}
			}
			else
			{ // 横が接触する場合
				scaleW = loadResH;
				scaleH = scaleW;
				if (ImageTrimPosition.CENTER == trimPosition)
				{
					// Only the wide case moves X. BOTTOM_LEFT and TOP_LEFT both keep X at 0 here,
					// so they differ only in the tall case.
					moveX = (int)((loadBmp.getWidth() * scaleH / 2.0f) - x2 / 2);
				}
				else if (ImageTrimPosition.BOTTOM_LEFT == trimPosition)
				{
					moveX = 0;
				}
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			// Scales the whole decoded bitmap with filtering. The result has the covering size, at
			// least loadWidth by loadHeight apart from rounding.
			Bitmap temp1 = Bitmap.createBitmap(loadBmp, x, y, loadBmp.getWidth(), loadBmp.getHeight(), matrix, true);
			// Crops exactly loadWidth by loadHeight at the computed offset from the scaled bitmap.
			resBmp = Bitmap.createBitmap(temp1, moveX, moveY, x2 - 0, y2 - 0);
			// The decoded bitmap is recycled once the crop exists, so callers never receive it.
			if (resBmp != loadBmp)
			{
				loadBmp.recycle();
				loadBmp = null;
			}
		}
		return resBmp;
	}

	/** 画像をリサイズする
	 * @param rect 切り取り元の画像(これはRecycleする)
	 * */
	public static Bitmap resizeImageAndRecycle(final int toWidth, final int toHeight, Bitmap rect)
	{
		// Scales rect to exactly toWidth by toHeight without keeping the aspect ratio, then
		// recycles rect unless the result is the same object. The caller must not use rect
		// afterwards.
		final int x = 0;
		final int y = 0;
		final int x2 = toWidth;
		final int y2 = toHeight;

		Matrix matrix = new Matrix();
		matrix.postScale(toWidth / (float)rect.getWidth(), toHeight / (float)rect.getHeight());
		Bitmap temp1 = Bitmap.createBitmap(rect, x, y, rect.getWidth(), rect.getHeight(), matrix, true);
		Bitmap resBmp = Bitmap.createBitmap(temp1, 0, 0, x2 - 0, y2 - 0);
		if (resBmp != rect)
		{
			rect.recycle();
			rect = null;
		}
		return resBmp;
	}

	/**
	 * Computes a background size from the screen's long and short sides plus a margin, then crops
	 * filepath to it with resizeImage.
	 */
	public static Bitmap resizeBackImage(final String filepath, final boolean isLandscape, final ImageTrimPosition trimPos)
	{
		Display disp = currentActivity.getWindowManager().getDefaultDisplay();
		Bitmap ret;
		// The margin is 75 scaled pixels. For example, on a 1080x1920 screen with scaled density
		// 3.0 the margin is 225. Landscape asks for 2145x1305. Portrait asks for 1305 by
		// 1920+225-150=1995.
		int mg = (int)(75 * MyHelpers.getScaledDensity());
		int req_width;
		int req_height;
		if (isLandscape)
		{
			req_width = Math.max(disp.getWidth(), disp.getHeight()) + mg; // 横
			req_height = Math.min(disp.getWidth(), disp.getHeight()) + mg; // 縦
		}
		else
		{
			req_width = Math.min(disp.getWidth(), disp.getHeight()) + mg; // 横
			req_height = (int)(Math.max(disp.getWidth(), disp.getHeight()) + mg - 50 * MyHelpers.getScaledDensity()); // 縦
		}
		ret = MyHelpers.resizeImage(req_width, req_height, filepath, trimPos);
		return ret;
	}

	public static boolean isDebuggable()
	{
		boolean isDebug = false;
		try
		{
			// True only when the installed package carries FLAG_DEBUGGABLE. A failed lookup leaves
			// false.
			isDebug = (currentActivity.getPackageManager().getApplicationInfo(
					currentActivity.getPackageName(), 0).flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return isDebug;
	}

	// 保存に失敗したらfalseを返す
	public static boolean saveImage(Bitmap bitmap, String filepath)
	{
		// Only the file name of filepath is used. The image goes into the app-private files
		// directory, and any directories in the path are ignored.
		File saveFile = new File(filepath);
		boolean isSuccess = true;
		BufferedOutputStream bos = null;
		try
		{
			// Mode 0 is MODE_PRIVATE, so an existing file is replaced.
			bos = new BufferedOutputStream(getSharedContext().openFileOutput(saveFile.getName(), 0));
			// PNG is lossless, so the quality value has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
		}
		catch (FileNotFoundException e)
		{
			isSuccess = false;
			e.printStackTrace();
		}
		finally
		{
			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException e)
				{

				}
			}
		}
		return isSuccess;
	}

	/**
	 * Unlike saveImage, this writes to the full filepath given. The result is false only when the
	 * file cannot be opened, and errors on close are ignored.
	 */
	public static boolean savePngFile(Bitmap bitmap, String filepath)
	{
		File saveFile = new File(filepath);
		boolean isSuccess = true;
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(saveFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		catch (FileNotFoundException e)
		{
			isSuccess = false;
			e.printStackTrace();
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{

				}
			}
		}
		return isSuccess;
	}

	/**
	 * mask must be at least as large as src, since its pixels are read with src's width and
	 * height. The output is a new ARGB_8888 bitmap, and neither input is recycled.
	 */
	public static Bitmap createMaskedImage(final Bitmap src, final Bitmap mask, int maskHOLDCOLOR, int overRIDECOLOR)
	{
		int w;
		int h;
		int[] srcARGB;
		int[] maskARGB;
		int[] dstARGB;
		w = src.getWidth();
		h = src.getHeight();
		srcARGB = new int[w * h];
		maskARGB = new int[w * h];
		dstARGB = new int[w * h];
		src.getPixels(srcARGB, 0, w, 0, 0, w, h);
		mask.getPixels(maskARGB, 0, w, 0, 0, w, h);
		for (int index = 0; index < w * h; index++)
		{
			// Exact ARGB match. For example, with maskHOLDCOLOR 0xFF000000, every pixel where the
			// mask is opaque black becomes overRIDECOLOR, and every other pixel keeps the src
			// value.
			dstARGB[index] = (maskARGB[index] == maskHOLDCOLOR ? overRIDECOLOR : srcARGB[index]);
		}
		return Bitmap.createBitmap(dstARGB, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Posted to uiHandler, so it can be called from any thread. Repeats are checked when the
	 * runnable runs.
	 */
	public static void toast(String message)
	{
		uiHandler.post(new Runnable() {

			public void run()
			{
				final long repeatIntervalMillis = 1000;
				long currentTime = System.currentTimeMillis();
				// A message equal, ignoring case, to the last shown one within 1000 ms is dropped,
				// and the drop does not refresh the time. For example, "Saved" at 0 ms is shown,
				// "saved" at 600 ms is dropped and "Saved" at 1200 ms is shown.
				if ((currentTime - mPrevToastTime) < repeatIntervalMillis && message.equalsIgnoreCase(mPrevToastMsg)) return;
				mPrevToastMsg = message;
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
				mPrevToastTime = currentTime;
			}
		});
	}

	public static void toast(int stringResourceId)
	{
		// The string is resolved on the calling thread from currentActivity.
		toast(currentActivity.getString(stringResourceId));
	}

	/**
	 * Created when the class is first initialised and bound to that thread's Looper. Every post in
	 * this class runs on that thread.
	 */
	public static Handler uiHandler = new Handler();

	/**
	 * Read from the display once and cached. Later changes to the font scale are not picked up.
	 */
	public static float getScaledDensity()
	{
		if (scaledDensity == 0)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			scaledDensity = metrics.scaledDensity;
		}
		return scaledDensity;
	}

	public static int getDPI()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}

	public static float getScreenInchSize()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)currentActivity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Uses the physical xdpi and ydpi. For example, 1080x1920 pixels at 432 dpi is 2.5 by
		// about 4.44 inches, giving a diagonal of about 5.1.
		float x = metrics.widthPixels / metrics.xdpi;
		float y = metrics.heightPixels / metrics.ydpi;
		return (float)Math.sqrt((x * x + y * y));
	}

	public static float[] getScreenInchWH()
	{
		// Divides by the bucketed densityDpi, not the physical xdpi and ydpi, so the results can
		// differ from getScreenInchSize.
		float dpi = getDPI();
		float[] ret = new float[2];
		int[] pxWH = getScreenSize();
		ret[0] = pxWH[0] / dpi;
		ret[1] = pxWH[1] / dpi;
		return ret;
	}

	public static int[] getScreenSize()
	{
		WindowManager wm = (WindowManager)currentActivity.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// Size of the default display in pixels as reported by Display, which may leave out system
		// bars.
		return new int[] { disp.getWidth(), disp.getHeight() };
	}

	@SuppressWarnings("deprecation")
	public static boolean isTablet()
	{
		WindowManager wm = (WindowManager)currentActivity.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// Compares the long side, divided by scaled density, with 800. For example, 1280 pixels at
		// 1.0 is 1280, which gives true. 1920 pixels at 3.0 is 640, which gives false.
		int widthDp = (int)(Math.max(disp.getWidth(), disp.getHeight()) / getScaledDensity());
		if (widthDp >= 800)
		{
			return true;
		}
		return false;
	}
	
	public static void setStatusbarVisible(boolean isVisible)
	{
		// No-op when no activity is set. Visibility is controlled only through FLAG_FULLSCREEN on
		// the window.
		if (currentActivity != null)
		{
			if (isVisible)
			{
				currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				currentActivity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	/**
	 * Returns the bounding box of both rectangles. For example, (0,0,10,10) and (5,5,20,8) give
	 * (0,0,20,10). When one side is null the other instance is returned as is, and null is
	 * returned when both are null.
	 */
	public static Rect addRect(Rect rect1, Rect rect2)
	{
		Rect ret;
		if (rect1 == null)
		{
			ret = rect2;
		}
		else if (rect2 == null)
		{
			ret = rect1;
		}
		else
		{
			ret = new Rect(Math.min(rect1.left, rect2.left),
					Math.min(rect1.top, rect2.top),
					Math.max(rect1.right, rect2.right),
					Math.max(rect1.bottom, rect2.bottom));
		}
		return ret;
	}


	public static boolean saveToFile(String fname, Bundle bundle)
	{
		boolean isSuccess = true;
		final Parcel parcel = Parcel.obtain();
		// The bundle is flattened into a Parcel, and its raw bytes are written to a private file.
		// loadBundleFromFile reverses this.
		bundle.writeToParcel(parcel, 0);
		final byte[] bytes = parcel.marshall();
		FileOutputStream fos = null;
		try
		{
			fos = currentActivity.openFileOutput(fname, Context.MODE_PRIVATE);
			fos.write(bytes);
		}
		catch (FileNotFoundException e)
		{
			// A file that cannot be opened gives false without a stack trace. The parcel is still
			// recycled in finally.
			isSuccess = false;
		}
		catch (IOException e)
		{
			isSuccess = false;
			e.printStackTrace();
		}
		finally
		{
			parcel.recycle();
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	
	public static Bundle loadBundleFromFile(String fname)
	{
		Bundle bundle = null;
		FileInputStream fis = null;
		try
		{
			fis = currentActivity.openFileInput(fname);
			// The whole file is read in one call sized by available(). An empty file leaves the
			// bundle null.
			int siz = fis.available();
			if (siz > 0)
			{
				byte[] bytes = new byte[siz];
				fis.read(bytes);
				final Parcel parcel = Parcel.obtain();
				parcel.unmarshall(bytes, 0, bytes.length);
				// The position is reset to 0 after unmarshall so readBundle starts at the
				// beginning of the bytes.
				parcel.setDataPosition(0);
				bundle = parcel.readBundle();
				String.format("bundle siz %d", bundle.size());
				parcel.recycle();
			}
		}
		catch (FileNotFoundException e)
		{
			bundle = null;
		}
		catch (IOException e)
		{
			bundle = null;
			e.printStackTrace();
		}
		catch (RuntimeException e)
		{
			// Malformed parcel data raises runtime exceptions, and these are turned into a null
			// result here.
			bundle = null;
			e.printStackTrace();
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bundle;
	}

	public static boolean existsFile(String fname)
	{
		// Reports whether fname exists in the app-private files directory by opening it and
		// closing it at once.
		boolean isSuccess = true;
		FileInputStream fis = null;
		try
		{
			fis = currentActivity.openFileInput(fname);
		}
		catch (FileNotFoundException e)
		{
			isSuccess = false;
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	
	public static boolean existsFileFullPath(String fullPath)
	{
		// Same open-and-close test for an absolute path. A file that exists but cannot be read
		// also gives false.
		boolean isSuccess = true;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(fullPath);
		}
		catch (FileNotFoundException e)
		{
			isSuccess = false;
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	public static String getPhoneCarrier()
	{
		String carrier = null;
		TelephonyManager manager = (TelephonyManager)getSharedContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null)
		{
			// Returns null when the telephony service is unavailable. It may be empty on devices
			// without a registered network.
			carrier = manager.getNetworkOperatorName();
		}
		return carrier;
	}
	
	public static boolean isManorMode()
	{
		boolean isManor = false;
		AudioManager am = (AudioManager)getSharedContext().getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate both count as true. Any other ringer mode leaves false.
		switch (am.getRingerMode())
		{
		case AudioManager.RINGER_MODE_SILENT:
		case AudioManager.RINGER_MODE_VIBRATE:
			isManor = true;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			isManor = false;
			break;
		}
		return isManor;
	}
	
	public static float getVolumeRate()
	{
		AudioManager am = (AudioManager)getSharedContext().getSystemService(Context.AUDIO_SERVICE);
		float max = am.getStreamMaxVolume(AudioManager.STREAM_RING);
		float current = am.getStreamVolume(AudioManager.STREAM_RING);
		// Ring-stream volume as a fraction. For example, a level of 5 out of a maximum of 7 gives
		// about 0.714.
		float rate = current / max;
		return rate;
	}

	/**********************************
	 * ハードウェアメニュー存在判定
	 * 
	 * API11(3.0)以上ならメニュー無し
	 */
	public static boolean isExistHardMenuButton()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB; // 3.0 未満で true
	}

	/**
	 * Crop anchor for resizeImage. TOP_LEFT leaves both offsets at 0.
	 */
	public static enum ImageTrimPosition
	{
		CENTER, BOTTOM_LEFT, TOP_LEFT,
	};

	@SuppressLint("NewApi")
    public static void setTransparent(final View view)
	{
		// The view background is replaced with a transparent color.
		view.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Recycles the bitmap of a BitmapDrawable, or of each BitmapDrawable frame of an
	 * AnimationDrawable. Nothing else may still draw those bitmaps. Other drawable types are left
	 * alone.
	 */
	public static void releaseDrawable(final Drawable drawable)
	{
		if(drawable instanceof BitmapDrawable)
		{
			final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			if(bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
			}
		}
		else if(drawable instanceof AnimationDrawable)
		{
			final AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
			final int frames = animationDrawable.getNumberOfFrames();
			for(int i = 0; i < frames; i++)
			{
				final Drawable frame = animationDrawable.getFrame(i);
				if(frame instanceof BitmapDrawable)
				{
					final Bitmap bitmap = ((BitmapDrawable)frame).getBitmap();
					if(bitmap != null && !bitmap.isRecycled())
					{
						bitmap.recycle();
					}
				}
			}
		}
	}
	
	public static void releaseImageViewDrawable(final ImageView imageView)
	{
		final Drawable drawable = imageView.getDrawable();
		if(drawable != null)
		{
			// The drawable is detached before its bitmap is recycled, so the view never draws a
			// recycled bitmap. The background is cleared but not recycled.
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			releaseDrawable(drawable);
		}
	}
	
	/**
	 * Recursively frees WebViews and ImageView bitmaps under view. Views of the listed ad types
	 * are returned at once, so neither they nor their children are touched. A null view does
	 * nothing.
	 */
	public static void releaseChildWebImageView(final View view)
	{
		// 広告ビューは解放しない
		if ((view instanceof com.google.android.gms.ads.AdView) ||
				(view instanceof com.google.android.gms.ads.doubleclick.PublisherAdView) ||
				(view instanceof com.amoad.AMoAdView) ||
				(view instanceof jp.co.ixvomex.ad.adprofit.Adprofit$MyImobileView) ||
				(view instanceof com.millennialmedia.android.MMAdView) ||
				(view instanceof jp.zalteren.android.ZalterenView) ||
				(view instanceof jp.zalteren.android.ZalterenIconView) ||
				(view instanceof jp.co.voyagegroup.android.fluct.jar.FluctView) ||
				(view instanceof net.nend.android.NendAdView) ||
				(view instanceof net.nend.android.NendAdIconView))
		{
			return;
		}
		// The WebView is stopped, its clients are cleared, and it is removed from its parent
		// before destroy. Runtime exceptions during this teardown are swallowed.
		if(view != null && view instanceof WebView)
		{
			final WebView webView = (WebView)view; 
			try
			{ 
				webView.stopLoading();
				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);
				webView.removeAllViews();
				final ViewParent parent = webView.getParent();
				if(parent != null)
				{
					((ViewGroup)parent).removeView(webView);
				}
				webView.destroy(); 
			} 
			catch(NullPointerException e)
			{}
			catch(RuntimeException e)
			{}
		}
		// A WebView is a ViewGroup, so after its teardown it also reaches the child loop, which
		// finds no children because removeAllViews ran.
		if(view != null && view instanceof ImageView)
		{
			releaseImageViewDrawable((ImageView)view);
		}
		else if(view instanceof ViewGroup)
		{
			final int numChildren = ((ViewGroup)view).getChildCount();
			// Every child is visited, ImageViews and WebViews too. Last first, as a WebView child
			// removes itself from this view.
			for(int i = numChildren - 1; i >= 0; i--)
			{
				final View childView = ((ViewGroup)view).getChildAt(i);
				releaseChildWebImageView(childView);
			}
		}
	}

	/**
	 * Opens a mail composer through ACTION_SENDTO with a mailto URI. Subject and body come from
	 * string resources filled with the app title, version, device name and OS release. Any
	 * exception, such as no app handling the intent, is printed and dropped.
	 */
	public static void openSupportMail() {
		try {
			final Activity activity = currentActivity;
			if (activity != null) {
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:support@app.example"));
				final String title = activity.getString(R.string.support_title);
				intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.support_subject_format, title));
				intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.support_body_format, title,
						getAppVersion(), Build.DEVICE, Build.VERSION.RELEASE));
				activity.startActivity(intent);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	} 

	static void showSupportReviewAlertImpl(final Activity activity, final String appName) {
		// Shows a four-item list dialog on the given activity. The caller must be on the UI
		// thread, as showSupportReviewAlert ensures.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.support_menu_title);
		final String[] items = { 
				activity.getString(R.string.support_menu_review),
				activity.getString(R.string.support_menu_getmail), 
				activity.getString(R.string.support_menu_share),
				activity.getString(R.string.support_menu_faq)
		};
		dialog.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Only index 1, the second item, triggers an action, which opens the support mail.
				switch (which) {
				case 1: // メール
					openSupportMail();
					break;
				}
			}
		});
		dialog.show();
	}

	public static void showSupportReviewAlert(final String appName) {
		final Activity activity = currentActivity;
		if (activity != null) {
			// Uses the activity's runOnUiThread rather than uiHandler, and captures the activity
			// at call time.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSupportReviewAlertImpl(activity, appName);
				}
			});
		}
	}

	public static void showReviewAlert(final String appName) {
		final Activity activity = currentActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The positive and neutral buttons only dismiss. The negative button opens the
					// support mail.
					new AlertDialog.Builder(activity)
							.setTitle(R.string.title_increase_star)
							.setMessage(R.string.message_increase_star)
							.setPositiveButton(android.R.string.ok, null)
							.setNegativeButton(R.string.write_remain_star, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									openSupportMail();
								}
							})
							.setNeutralButton(android.R.string.cancel, null).show();
				}
			});
		}
	}

	public static void sendGAScreenName(final String screenName) {
		// Requires the Application to be an AppBean. The screen name stays set on the tracker, so
		// later hits from it carry this name too.
		final Tracker tracker = ((AppBean)currentActivity.getApplication()).getTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void sendGAEventName(final String category, final String action, final String label) {
		final Tracker tracker = ((AppBean)currentActivity.getApplication()).getTracker();
		HitBuilders.EventBuilder eventTracker = new HitBuilders.EventBuilder();
		// "&ec", "&ea" and "&el" are the Measurement Protocol keys for event category, action and
		// label.
		eventTracker.set("&ec", category);
		eventTracker.set("&ea", action);
		eventTracker.set("&el", label);
		tracker.send(eventTracker.build());
	}

}
