package com.welrarix.nfc.activity;

import android.app.Application;

import com.welrarix.nfc.app.context.AppState;

public class ApplicationExtension extends Application {

	public void onCreate() {
		super.onCreate();
		AppState.context = this;
	}
}
