/*
 * Calls Alipay's blocking PayTask.pay on its own thread. It writes the raw result string into the
 * activity's cardNo field and dispatches state 10 when a result is returned.
 */
package com.welrarix.nfc.activity;

import com.alipay.sdk.app.PayTask;

final class OrderNoNfcPayThread extends Thread {
    OrderNoNfcPayThread(OrderNoNfcActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    final OrderNoNfcActivity activity;
    private final String orderInfo;

    @Override
    public final void run() {
        // Emptying cardNo first means a null result leaves it empty, and then no state is
        // dispatched.
        activity.cardNo = "";
        PayTask payTask = new PayTask(activity);
        String result = payTask.pay(orderInfo);
        if (null != result) {
            activity.cardNo = result;
            activity.dispatchState(10);
        }
    }
}
