package com.calsanex.jiayebaolibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {

	/** The app's version code, or 0 when the package cannot be read. */
	public static int getVersionCode(Context context) {
		try {
			// Callers cannot tell this fallback 0 apart from a real version code of 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Whether the package is installed on this device. */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// Only whether the lookup throws matters. Flags 0 asks for no extra package details.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
