package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Saves the "no more prompt" setting if checked and closes the warning dialog.
 */
final class WarningConfirmListener implements View.OnClickListener {
    final MainActivity activity;

    WarningConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.noMorePrompt) {
            activity.preferences.edit().putInt("nam", 1).commit();
        }
        activity.warningDialog.cancel();
        activity.warningState = 1;
    }
}
