/*
 * Maps message codes posted to the no-NFC order activity onto its steps: submitting the amount
 * order, querying the pay result, opening the web payment page, querying pay channels, or
 * submitting payment. The steps run in whatever order the messages arrive, and unknown codes are
 * ignored.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.app.context.AppState;

final class OrderNfcMessageHandler extends Handler {
    OrderNfcMessageHandler(OrderNoNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNoNfcActivity activity;

    @Override
    public final void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 2:
                OrderNoNfcActivity.submitAmountOrder(activity);
                break;
            case 10:
                OrderNoNfcActivity.queryPayResult(activity);
                break;
            // Code 14 passes the shared AppState card number and this activity's order amount as
            // extras. It starts CcbWebViewActivity with request code 23, so the outcome returns
            // through the activity's onActivityResult.
            case 14: {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("cardNo", AppState.cardNo);
                bundle.putString("amount", activity.orderAmount);
                intent.putExtras(bundle);
                intent.setClass(activity, CcbWebViewActivity.class);
                activity.startActivityForResult(intent, 23);
                break;
            }
            case 15:
                OrderNoNfcActivity.queryPayChannels(activity);
                break;
            case 16:
                activity.submitPayment();
                break;
            default:
                break;
        }
    }
}
