/*
 * Static helpers for an ad-display layer: reflective method lookup, device and app info, date
 * parsing and formatting, Bundle persistence to app-private files, screen size, and image and view
 * teardown. saveBundle and loadBundle are a pair, and a file written by one is read by the other
 * under the same name. The image helpers share recycleDrawable and detach a drawable from its
 * ImageView before recycling its bitmaps. recycleView walks a view tree, using the same image
 * clearing, and keeps no state between calls.
 */
package jp.co.ixvomex.ad.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amoad.AMoAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.millennialmedia.android.MMAdView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.zalteren.android.ZalterenIconView;
import jp.zalteren.android.ZalterenView;
import jp.co.ixvomex.ad.adprofit.Adprofit$MyImobileView;
import jp.co.voyagegroup.android.fluct.jar.FluctView;

import net.nend.android.NendAdIconView;
import net.nend.android.NendAdView;

public abstract class MyHelpers {
	/**
	 * Looks up a public method, inherited ones included, by exact parameter types; it never
	 * returns null, as a missing or denied method is rethrown unchecked.
	 */
	public static Method findMethod(Object view, java.lang.String method, Class<?>[] params) {
		try {
			return view.getClass().getMethod(method, params);
		} catch (SecurityException e1) {
			Log.e("ERROR", "getMethod " + view.toString() + " " + method, e1);
			e1.printStackTrace();
			throw new RuntimeException("getDeclaredMethod error", e1);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException("getDeclaredMethod error", e);
		}
	}

	public static String getCarrierLocale(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getNetworkOperatorName() : null;
	}
	
	/**
	 * Falls back to "1.0.0" only when the package manager cannot find this app's own package.
	 */
	public static String getAppVersion(Context context) {
		String version = "1.0.0";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return version;
	}
	
	static final int weightsA[] = new int[] { 9, 3, 6, 2, 4, 9, -3, 10, 6, 3, 5, 1, 5, 7 };
	static final int weightsB[] = new int[] { 3, 9, -4, -6, 7, 2, 2, 4, -6, 14, -2, 8, 10, 5 };

	/**
	 * A fresh SimpleDateFormat per call, as instances are not safe to share across threads.
	 * Unparsable input yields the current time, never null.
	 */
	public static Date parseDate(String src, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		Date result = null;
		try {
			result = sdf.parse(src);
		} catch (ParseException e) {
			e.printStackTrace();
			result = new Date();
		}
		
		return result;
	}
	
	public static String formatDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.JAPAN);
        String src = sdf.format(date);
		return src;
	}
	
	/**
	 * Serialises the Bundle through a Parcel and writes the raw bytes to an app-private file,
	 * replacing any earlier one; true only when the write completes.
	 */
	public static boolean saveBundle(Context context, String fname, Bundle data) {
		FileOutputStream fos = null;
		Parcel data_parcel;
		boolean result = false;
		
		data_parcel = Parcel.obtain();
		data.writeToParcel(data_parcel, 0);
		
		try {
			byte[] parcel_bytes = data_parcel.marshall();
			
			fos = context.openFileOutput(fname, Context.MODE_PRIVATE);
			fos.write(parcel_bytes);
			
			result = true;
		} catch (FileNotFoundException e) {
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			data_parcel.recycle();
			if (fos != null) try { fos.close(); } catch (IOException e) {e.printStackTrace();}
		}
		
		return result;
	}
	
	/**
	 * Reverses saveBundle. Returns null for a missing or empty file, a read error, or bytes that
	 * fail to unmarshal.
	 */
	public static Bundle loadBundle(Context context, String fname) {
		FileInputStream fis = null;
		Bundle data = null;
		Parcel data_parcel = null;
		
		try {
			fis = context.openFileInput(fname);
			
			final int size = fis.available();
			
			if (size > 0) {
				byte[] parcel_bytes = new byte[size];
				fis.read(parcel_bytes);

				data_parcel = Parcel.obtain();
				data_parcel.unmarshall(parcel_bytes, 0, parcel_bytes.length);
				// unmarshall leaves the position after the data, so rewinding lets readBundle
				// start at the first byte.
				data_parcel.setDataPosition(0);
				data = data_parcel.readBundle();
			}
		} catch (FileNotFoundException e) {
			data = null;
		} catch (IOException e) {
			e.printStackTrace();
			data = null;
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
			data = null;
		} finally {
			if (data_parcel != null) data_parcel.recycle();
			if (fis != null) try { fis.close(); } catch (IOException e) {e.printStackTrace();}
		}
		
		return data;
	}

	/**
	 * Diagonal in inches from pixels over dpi per axis: 1080 by 1920 at 480 dpi gives 2.25 and
	 * 4.0, so about 4.59. Returns 0 without a window manager.
	 */
	public static float getScreenDiagonal(Context context) {
		float screenDiagonal = 0;
		DisplayMetrics dm = new DisplayMetrics();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return screenDiagonal;
		}
		
		wm.getDefaultDisplay().getMetrics(dm);
		// 画面サイズを取得
		float wi = dm.widthPixels / dm.xdpi;
		float hi = dm.heightPixels / dm.ydpi;
		screenDiagonal = (float) Math.sqrt(wi * wi + hi * hi);
		return screenDiagonal;
	}
	
	/**
	 * setLayerType exists only from Honeycomb, hence the SDK guard and the suppressed lint
	 * warning.
	 */
	@SuppressLint("NewApi")
	public static void makeTransparent(View view) {
		view.setBackgroundColor(Color.TRANSPARENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	/**
	 * Recycles a BitmapDrawable's bitmap, or each BitmapDrawable frame of an AnimationDrawable;
	 * other types are left alone. Recycled bitmaps are skipped, so a repeat call does nothing.
	 */
	private static void recycleDrawable(Drawable d) {
		if (d instanceof BitmapDrawable) {
			final Bitmap b = ((BitmapDrawable)d).getBitmap();
			if (b != null && !b.isRecycled()) b.recycle();
		} else if (d instanceof AnimationDrawable) {
			final AnimationDrawable animation = (AnimationDrawable)d;
			final int num_frames = animation.getNumberOfFrames();
			for (int i = 0; i < num_frames; ++i) {
				final Drawable frame = animation.getFrame(i);
				if (frame instanceof BitmapDrawable) {
					Bitmap b = ((BitmapDrawable)frame).getBitmap();
					if (b != null && !b.isRecycled()) b.recycle();
				}
			}
		}
	}

	/**
	 * Only the image drawable is recycled; the background is cleared but not recycled.
	 */
	public static void clearImage(final ImageView iv) {
		final Drawable d = iv.getDrawable();

		if (d != null) {
			iv.setImageDrawable(null);
			iv.setBackgroundDrawable(null);
			recycleDrawable(d);
		}
	}

	/**
	 * Returning early when the same bitmap is already shown keeps it from being recycled right
	 * after being set; the old drawable is recycled only once the new one is in place.
	 */
	public static void setBitmap(final ImageView iv, Bitmap b) {
		if (b == null || b.isRecycled()) return;

		final Drawable d = iv.getDrawable();
		if (d != null && d instanceof BitmapDrawable) {
			final Bitmap old_bmp = ((BitmapDrawable)d).getBitmap();
			if (old_bmp != null && old_bmp == b) return;
		}

		iv.setImageDrawable(null);
		iv.setBackgroundDrawable(null);

		iv.setImageBitmap(b);

		if (d != null) recycleDrawable(d);
	}

	/**
	 * Passing the drawable already shown changes nothing and leaves it unrecycled.
	 */
	public static void setDrawable(final ImageView iv, final Drawable d) {
		if (d == null) return;

		final Drawable oldD = iv.getDrawable();
		if (oldD == null || oldD != d) {
			iv.setImageDrawable(d);
			iv.setBackgroundDrawable(null);

			if (oldD != null) recycleDrawable(oldD);
		}
	}

	/**
	 * Any connected network other than Wi-Fi counts as CARRIER; no active or no connected network
	 * gives NO_CONNECTION.
	 */
	public static NetworkStatus getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();

		NetworkStatus ret = NetworkStatus.NO_CONNECTION;

		if (info != null && info.isConnected()) {
			final int type = info.getType();

			if(type == ConnectivityManager.TYPE_WIFI){
				ret = NetworkStatus.WIFI;
			} else {
				ret = NetworkStatus.CARRIER;
			}
		}

		return ret;
	}

	public enum NetworkStatus {
		CARRIER,
		WIFI,
		NO_CONNECTION
	}

	/**
	 * Views of the listed ad classes return at once, so neither they nor their children are
	 * touched; a null view does nothing.
	 */
	public static void recycleView(final View v) {
		if (v instanceof AdView ||
				v instanceof PublisherAdView ||
				v instanceof AMoAdView ||
				v instanceof Adprofit$MyImobileView ||
				v instanceof MMAdView ||
				v instanceof ZalterenView ||
				v instanceof ZalterenIconView ||
				v instanceof FluctView ||
				v instanceof NendAdView ||
				v instanceof NendAdIconView) return;

		// Runtime failures during WebView teardown are swallowed so the walk goes on.
		if (v != null && v instanceof WebView) {
			final WebView w = (WebView) v;
			try {
				w.stopLoading();
				w.setWebChromeClient(null);
				w.setWebViewClient(null);
				w.removeAllViews();

				ViewParent p = w.getParent();
				if (p != null) ((ViewGroup) p).removeView(w);

				w.destroy();
			} catch (NullPointerException e) {
			} catch (RuntimeException e) {
			}
		}
		// A WebView is also a ViewGroup and reaches the child loop, where removeAllViews has
		// already left no children.
		if (v != null && v instanceof ImageView) {
			clearImage((ImageView) v);
		} else if (v instanceof ViewGroup) {
			final int num_children = ((ViewGroup) v).getChildCount();
			// Every child is visited, ImageViews and WebViews too. Last first, as a WebView child
			// removes itself from v.
			for (int i = num_children - 1; i >= 0; --i) {
				final View child = ((ViewGroup) v).getChildAt(i);
				recycleView(child);
			}
		}
	}
}
