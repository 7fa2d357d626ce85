/*
 * Reports whether a package is installed by asking the package manager for its application info; a
 * NameNotFoundException means it is not installed.
 */
package com.amoad.amoadsdk.convert;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageChecker
{
	static boolean isPackageInstalled(Context context, String pkgName)
	{
		boolean isInstalled = false;
		try
		{
			context.getPackageManager().getApplicationInfo(pkgName, 0);
			isInstalled = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return isInstalled;
	}
}
