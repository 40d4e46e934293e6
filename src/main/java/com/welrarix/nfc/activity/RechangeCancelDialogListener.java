/*
 * Click handler that cancels the owning recharge screen's hintView dialog; the show-dialog
 * listener opens it again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class RechangeCancelDialogListener implements android.view.View.OnClickListener {
    final RechangeActivity activity;

    RechangeCancelDialogListener(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.hintView.cancel();
    }
}
