/*
 * Dismisses the pay activity's refund dialog when the bound view is clicked.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayDialogCloseClickListener implements View.OnClickListener {
    PayDialogCloseClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        activity.refundDialog.dismiss();
    }
}
