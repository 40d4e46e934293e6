package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.pay.AlipayResult;

final class OrderNfcPayResultHandler extends Handler {
    OrderNfcPayResultHandler(OrderNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNfcActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 2) {
            AlipayResult payResult = new AlipayResult((String) msg.obj);
            // resultStatus 为9000则代表支付成功
            if (payResult.getResultStatus().equals("9000")) {
                activity.finish();
            } else {
                activity.toastView("支付失败");
            }
        }
    }
}
