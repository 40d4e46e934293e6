/*
 * Cancels UnusualRefund's redPacketDialog; unlike a plain dismiss, this also fires any cancel
 * listener registered on it.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class UnusualRefundCancelClickListener implements View.OnClickListener {

    UnusualRefundCancelClickListener(UnusualRefund unusualrefund) {
        super();
        activity = unusualrefund;
    }

    final UnusualRefund activity;

    @Override
    public final void onClick(View view) {
        activity.redPacketDialog.cancel();
    }
}
