package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Dismisses the upgrade dialog without taking an upgrade action.
 */
final class UpgradeDismissListener implements View.OnClickListener {
    final MainActivity activity;

    UpgradeDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.upgradePromptDialog.dismiss();
    }
}
