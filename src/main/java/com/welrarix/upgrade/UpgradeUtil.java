package com.welrarix.upgrade;

/** The app's own version (CaipiaoActivity). */
public class UpgradeUtil {

	public static String getVersion() {
		return UpgradeChecker.getLocalVersion();
	}
}
