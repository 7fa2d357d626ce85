/*
 * Reads the running app's own version name through PackageManager.
 */
package com.amoad.amoadsdk.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtil {

	public static String getVersionName(Context context){
		String versionName = null;
		// Any exception from the lookup is swallowed, and the method then returns null.
		try{
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
		}
		catch (Exception e){}
		return versionName;
	}

}
