/*
 * Click handler that dismisses alertDialog and then hides the soft keyboard on the owning recharge
 * screen, so no input stays open after the dialog closes.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class RechangeDismissClickListener implements android.view.View.OnClickListener {
    final RechangeActivity activity;

    RechangeDismissClickListener(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.alertDialog.dismiss();
        activity.hideKeyboard();
    }
}
