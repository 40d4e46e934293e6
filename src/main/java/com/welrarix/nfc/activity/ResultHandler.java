package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.app.context.AppState;

final class ResultHandler extends Handler {
    ResultHandler(OrderNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNfcActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.submitPendingRequest();
                break;
            case 10:
                activity.queryPendingOrder();
                break;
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
                activity.requestPayChannels();
                break;
            case 16:
                activity.submitOrder();
                break;
            default:
                break;
        }
    }
}
