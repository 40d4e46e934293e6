/*
 * Hides rather than dismisses the refund dialog, so the same dialog object can be shown again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayDialogHideClickListener implements View.OnClickListener {
    PayDialogHideClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        activity.refundDialog.hide();
    }
}
