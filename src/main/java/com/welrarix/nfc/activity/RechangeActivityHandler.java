/*
 * Maps message codes sent to the recharge screen onto its request methods. Every code from 1 to
 * 19, plus -1, triggers exactly one action: mostly a single request method on the activity, while
 * code 14 opens CcbWebViewActivity for a result. Unlisted codes fall to the default branch and are
 * ignored, so a new code must be added here before senders can use it.
 */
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
        // Code -1 calls onDestroy on the activity directly from the handler.
        case -1:
            activity.onDestroy();
            break;

        case 12:
            // Code 12 requests the red packet list only when the static nfcAdapter is set;
            // otherwise the message is dropped without any reply.
            if (RechangeActivity.nfcAdapter != null)
                activity.requestRedPacketList();
            break;

        case 13:
            activity.requestPayChannels();
            break;

        case 14:
            // Code 14 passes AppState.cardNo and selectedAmount as the "cardNo" and "amount"
            // extras and starts with request code 23, which the activity's result callback has to
            // match to receive the outcome.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("cardNo", AppState.cardNo);
            bundle.putString("amount", activity.selectedAmount);
            intent.putExtras(bundle);
            intent.setClass(activity, CcbWebViewActivity.class);
            activity.startActivityForResult(intent, 23);
            break;

        case 15:
            activity.requestRedPacketReward();
            break;

        case 16:
            activity.requestRedPacketRefund();
            break;

        case 17:
            activity.requestCcbRefund();
            break;

        case 18:
            activity.requestUnionPayOrder();
            break;

        case 1:
            activity.requestAccountBalance();
            break;

        case 2:
            activity.requestAlipayOrder();
            break;

        case 3:
            activity.sendRechargeRequestWithExtra();
            break;

        case 4:
            activity.requestOrderRefund();
            break;

        case 5:
            activity.refreshAccountBalance();
            break;

        case 6:
            activity.reloadAccountBalance();
            break;

        case 7:
            activity.requestRefund();
            break;

        case 8:
            activity.requestReturn();
            break;

        case 9:
            activity.requestPayOrder();
            break;

        case 10:
            activity.requestRedirectUrl();
            break;

        case 11:
            activity.requestRedPacketPay();
            break;

        case 19:
            activity.requestShare();
            break;

        default:
            break;
        }
    }
}
