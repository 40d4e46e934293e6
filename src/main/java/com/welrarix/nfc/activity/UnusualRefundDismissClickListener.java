/*
 * Hides UnusualRefund's alertDialog without reloading, unlike UnusualRefundHideClickListener,
 * which also calls requestData(0).
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class UnusualRefundDismissClickListener implements View.OnClickListener {

    UnusualRefundDismissClickListener(UnusualRefund unusualrefund) {
        super();
        activity = unusualrefund;
    }

    final UnusualRefund activity;

    @Override
    public final void onClick(View view) {
        activity.alertDialog.hide();
    }
}
