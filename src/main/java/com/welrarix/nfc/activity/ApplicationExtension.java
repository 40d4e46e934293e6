package com.welrarix.nfc.activity;

import android.app.Application;

public class ApplicationExtension extends Application {

	public void onCreate() {
		super.onCreate();
	}
}
