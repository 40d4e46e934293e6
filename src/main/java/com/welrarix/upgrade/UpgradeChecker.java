package com.welrarix.upgrade;

import android.content.pm.PackageManager;

import com.welrarix.nfc.app.context.AppState;

/** The app's own version (every getter, under the names the screens call it by) and the comparison of two versions. */
public class UpgradeChecker {

	public static String getLocalVersion() {
		try {
			return AppState.context.getPackageManager().getPackageInfo(AppState.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getVersionCode() {
		return getLocalVersion();
	}

	public static String getVersionInfo() {
		return getLocalVersion();
	}

	public static String getVersionName() {
		return getLocalVersion();
	}

	public static String getRequestParam() {
		return getLocalVersion();
	}

	public static String getVersion() {
		return getLocalVersion();
	}

	public static String getClientId() {
		return getLocalVersion();
	}

	public String getKey() {
		return getLocalVersion();
	}

	public String getCurrentVersion() {
		return getLocalVersion();
	}

	/** True when version (e.g. "V1.2.10") is newer than than; "" counts as no version at all. */
	public static boolean isNewerVersion(String version, String than) {
		String[] a = version.replaceAll("[^0-9.]", "").split("\\.");
		String[] b = than.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = part(a, i), y = part(b, i);
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int part(String[] parts, int i) {
		return i < parts.length && parts[i].length() > 0 ? Integer.parseInt(parts[i]) : 0;
	}

	public static boolean hasNewVersion(String version, String than) {
		return isNewerVersion(version, than);
	}

	public boolean isUpgradeNeeded(String version, String than) {
		return isNewerVersion(version, than);
	}
}
