package com.welrarix.upgrade;

import android.content.Intent;

import com.welrarix.nfc.app.context.AppState;

/** Starts the download of the new version (UpGradeService). */
public class UpgradeManager {

	public void startUpgrade() {
		AppState.context.startService(new Intent(AppState.context, UpGradeService.class));
	}
}
