/*
 * Runs Alipay's PayTask.pay, a blocking call, on its own thread. A non-null result string is
 * stored as pendingOrderId, and then request 10 is dispatched on the activity.
 */
package com.welrarix.nfc.activity;

import com.alipay.sdk.app.PayTask;

final class OrderNfcPayThread extends Thread {
    OrderNfcPayThread(OrderNfcActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    final OrderNfcActivity activity;
    private final String orderInfo;

    @Override
    public final void run() {
        // Clearing the field first means a null result leaves it empty rather than holding an
        // earlier value.
        activity.pendingOrderId = "";
        PayTask payTask = new PayTask(activity);
        String result = payTask.pay(orderInfo);
        if (null != result) {
            activity.pendingOrderId = result;
            activity.dispatchRequest(10);
        }
    }
}
