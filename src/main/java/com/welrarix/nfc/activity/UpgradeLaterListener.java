package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.UpgradeDialog;
import com.welrarix.upgrade.UpGradeService;

/**
 * Starts the upgrade service and opens the download dialog.
 */
final class UpgradeLaterListener implements View.OnClickListener {
    final MainActivity activity;

    UpgradeLaterListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.upgradePromptDialog.hide();
        Intent upgradeIntent = new Intent(activity, UpGradeService.class);
        activity.startService(upgradeIntent);
        activity.downloadDialog = new UpgradeDialog(AppState.context);
        activity.downloadDialog.show();
        activity.downloadDialog.startProgress();
    }
}
