/*
 * Hides UnusualRefund's alertDialog and then calls requestData(0), so the dialog is out of view
 * before the request begins.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class UnusualRefundHideClickListener implements View.OnClickListener {

    UnusualRefundHideClickListener(UnusualRefund unusualrefund) {
        super();
        activity = unusualrefund;
    }

    final UnusualRefund activity;

    @Override
    public final void onClick(View view) {
        activity.alertDialog.hide();
        activity.requestData(0);
    }
}
