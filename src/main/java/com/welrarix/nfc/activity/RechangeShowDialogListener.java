/*
 * Click handler that shows the owning recharge screen's hintView dialog; the cancel listener
 * closes it again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class RechangeShowDialogListener implements android.view.View.OnClickListener {
    final RechangeActivity activity;

    RechangeShowDialogListener(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.hintView.show();
    }
}
