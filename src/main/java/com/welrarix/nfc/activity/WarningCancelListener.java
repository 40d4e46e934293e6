package com.welrarix.nfc.activity;

import android.content.DialogInterface;

/**
 * Cancel listener on the warning dialog.
 */
final class WarningCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    WarningCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.warningState = 1;
        dialog.cancel();
    }
}
