/*
 * Dispatches messages on the creating thread's looper. A what of 0 runs queryRefundList and a what
 * of 1 runs submitRefund on the activity; any other code does nothing.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class UnusualRefundHandler extends Handler {

    UnusualRefundHandler(UnusualRefund unusualrefund) {
        super();
        activity = unusualrefund;
    }

    final UnusualRefund activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            UnusualRefund.queryRefundList(activity);
            break;

        case 1:
            UnusualRefund.submitRefund(activity);
            break;
        }
    }
}
