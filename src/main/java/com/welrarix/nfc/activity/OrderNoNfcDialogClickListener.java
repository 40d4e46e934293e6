/*
 * Handles the no-NFC order activity's dialog button in the same way as the NFC version, but keyed
 * on isToast.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class OrderNoNfcDialogClickListener implements View.OnClickListener {
    OrderNoNfcDialogClickListener(OrderNoNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNoNfcActivity activity;

    @Override
    public final void onClick(View view) {

        // When isToast is true the dialog is hidden and onDestroy is called directly; otherwise
        // the dialog is just dismissed.
        if (activity.isToast) {
            activity.alertDialog.hide();
            activity.onDestroy();
        } else {
            activity.alertDialog.dismiss();
        }

    }
}
