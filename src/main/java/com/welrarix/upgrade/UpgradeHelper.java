package com.welrarix.upgrade;

/** The app's own version (MovieTickets) and the main screen's version comparison. */
public class UpgradeHelper {

	public static String getVersionName() {
		return UpgradeChecker.getLocalVersion();
	}

	/** True when version is newer than than. */
	public boolean checkVersion(String version, String than) {
		return UpgradeChecker.isNewerVersion(version, than);
	}
}
