package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.app.context.AppState;

final class RechangeActivityHandler extends Handler {
    final RechangeActivity activity;

    RechangeActivityHandler(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case -1:
            activity.onDestroy();
            break;

        case 12:
            if (RechangeActivity.nfcAdapter != null)
                RechangeActivity.runAction12(activity);
            break;

        case 13:
            RechangeActivity.runAction13(activity);
            break;

        case 14:
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("cardNo", AppState.cardNo);
            bundle.putString("amount", activity.selectedAmount);
            intent.putExtras(bundle);
            intent.setClass(activity, CcbWebViewActivity.class);
            activity.startActivityForResult(intent, 23);
            break;

        case 15:
            activity.requestMobileCode();
            break;

        case 16:
            activity.requestPayOrder();
            break;

        case 17:
            activity.requestSmsCode();
            break;

        case 18:
            RechangeActivity.runAction18(activity);
            break;

        case 1:
            RechangeActivity.runAction1(activity);
            break;

        case 2:
            RechangeActivity.runAction2(activity);
            break;

        case 3:
            activity.sendRechargeRequestWithExtra();
            break;

        case 4:
            RechangeActivity.runAction4(activity);
            break;

        case 5:
            RechangeActivity.runAction5(activity);
            break;

        case 6:
            RechangeActivity.runAction6(activity);
            break;

        case 7:
            RechangeActivity.runAction7(activity);
            break;

        case 8:
            RechangeActivity.runAction8(activity);
            break;

        case 9:
            RechangeActivity.runAction9(activity);
            break;

        case 10:
            RechangeActivity.runAction10(activity);
            break;

        case 11:
            activity.requestOrderInfo();
            break;

        case 19:
            activity.requestShare();
            break;

        default:
            break;
        }
    }
}
