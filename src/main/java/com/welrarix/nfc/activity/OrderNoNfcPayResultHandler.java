/*
 * Parses the Alipay result string carried in msg.obj. For message code 2 it stores the trade
 * number, then finishes the activity on success or shows a failure toast.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.pay.AlipayResult;

final class OrderNoNfcPayResultHandler extends Handler {
    OrderNoNfcPayResultHandler(OrderNoNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNoNfcActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        // obj is cast to String and parsed for every message code, before the switch checks which
        // code arrived.
        AlipayResult payResult = new AlipayResult((String) msg.obj);
        switch (msg.what) {
            case 2: {
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                activity.tradeNo = payResult.getTradeNo();
                if (resultStatus.equals("9000")) {
                    activity.finish();
                } else {
                    activity.toastView("支付失败");
                }
                break;
            }
        }
    }
}
