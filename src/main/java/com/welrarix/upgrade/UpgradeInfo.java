package com.welrarix.upgrade;

/** The app's own version, under the names the red-packet and gift-card screens ask for it. */
public class UpgradeInfo {

	public String getClientVersion() {
		return UpgradeChecker.getLocalVersion();
	}

	public static String getValue() {
		return UpgradeChecker.getLocalVersion();
	}

	public static String getVersionName() {
		return UpgradeChecker.getLocalVersion();
	}
}
