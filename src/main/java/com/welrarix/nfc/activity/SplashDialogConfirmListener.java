/*
 * Confirm button on the splash alert dialog: it hides the dialog, then calls the activity's
 * markKillProcess and exitApp helpers in that order.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SplashDialogConfirmListener implements View.OnClickListener {

    final SplashScreenActivity activity;

    SplashDialogConfirmListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.alertDialog.hide();
        SplashScreenActivity.markKillProcess(activity);
        SplashScreenActivity.exitApp(activity);
    }
}
