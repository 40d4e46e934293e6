package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.upgrade.UpGradeService;

/**
 * Hides the upgrade dialog and starts the upgrade service in the
 * background.
 */
final class UpgradeHideListener implements View.OnClickListener {
    final MainActivity activity;

    UpgradeHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.upgradePromptDialog.hide();
        Intent upgradeIntent = new Intent(activity, UpGradeService.class);
        activity.startService(upgradeIntent);
    }
}
