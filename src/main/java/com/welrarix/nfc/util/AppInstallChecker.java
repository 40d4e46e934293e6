package com.welrarix.nfc.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Tells whether an app (e.g. WeChat) is installed; constructed once with a context, then asked statically. */
public class AppInstallChecker {

	private static Context context;

	public AppInstallChecker(Context context) {
		AppInstallChecker.context = context;
	}

	public static boolean isInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
