/*
 * Worker thread that runs the Alipay PayTask on the given order string; redirectUrl is cleared
 * first, then a non-null pay result is stored there and message 10 is sent to the recharge screen.
 */
package com.welrarix.nfc.activity;

import com.alipay.sdk.app.PayTask;

final class RechangeAlipayThread extends Thread {
    final RechangeActivity activity;
    private final String orderInfo;

    RechangeAlipayThread(RechangeActivity rechangeActivity, String s) {
        activity = rechangeActivity;
        orderInfo = s;
    }

    @Override
    public final void run() {
        activity.redirectUrl = "";
        // If pay returns null, redirectUrl stays empty and no message is sent.
        String s1 = (new PayTask(activity)).pay(orderInfo);
        if (s1 != null) {
            activity.redirectUrl = s1;
            activity.sendStateMessage(10);
        }
    }
}
