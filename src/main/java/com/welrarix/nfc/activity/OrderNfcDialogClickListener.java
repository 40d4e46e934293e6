/*
 * Handles the order activity's dialog button. After an error was shown, it hides the dialog and
 * calls onDestroy directly; otherwise it only dismisses the dialog.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class OrderNfcDialogClickListener implements View.OnClickListener {
    OrderNfcDialogClickListener(OrderNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNfcActivity activity;

    @Override
    public final void onClick(View view) {

        if (activity.errorShown) {
            activity.alertDialog.hide();
            activity.onDestroy();
        } else {
            activity.alertDialog.dismiss();
        }

    }
}
