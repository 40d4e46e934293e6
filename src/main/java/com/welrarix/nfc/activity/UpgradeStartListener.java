package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.CustomProgressDialog;
import com.welrarix.upgrade.UpGradeService;

/**
 * Starts the upgrade service and opens the progress dialog.
 */
final class UpgradeStartListener implements View.OnClickListener {
    final MainActivity activity;

    UpgradeStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.upgradePromptDialog.dismiss();
        Intent upgradeIntent = new Intent(activity, UpGradeService.class);
        activity.startService(upgradeIntent);
        activity.progressDialog = new CustomProgressDialog(AppState.context);
        activity.progressDialog.show();
        activity.progressDialog.setCancelableOnTouch(false);
    }
}
