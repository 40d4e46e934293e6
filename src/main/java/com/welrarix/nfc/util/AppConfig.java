package com.welrarix.nfc.util;

/** The app's one configuration object; the station screen only takes hold of it. */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}
}
