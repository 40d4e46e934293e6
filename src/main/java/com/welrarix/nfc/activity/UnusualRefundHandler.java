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
            UnusualRefund.access$2400(activity);
            break;

        case 1:
            UnusualRefund.access$2700(activity);
            break;
        }
    }
}
