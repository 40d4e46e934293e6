/*
 * Dismisses the refund dialog first, then calls refundOrder, so the refund starts with the dialog
 * already closed.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayConfirmRefundClickListener implements
        View.OnClickListener {
    PayConfirmRefundClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        activity.refundDialog.dismiss();
        activity.refundOrder();
    }
}
