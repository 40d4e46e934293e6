package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.PrefsStore;

/**
 * Dismisses the upgrade dialog and, if the checkbox is checked, stores the
 * offered version as hidden.
 */
final class UpgradeIgnoreListener implements View.OnClickListener {
    final MainActivity activity;

    UpgradeIgnoreListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.upgradePromptDialog.dismiss();
        MainActivity.upgradeIgnored = true;
        if (activity.hideVersionChecked && activity.upgradeHelper.checkVersion(AppState.serverVersion, activity.localVersion)) {
            PrefsStore prefs = activity.prefsStore;
            PrefsStore.putValueByResId(R.string.versionHide, AppState.serverVersion + "");
        }
    }
}
