/*
 * Handles the Alipay result delivered as message 2: on status 9000 it switches to rechargeMode 2
 * and payState 1, reads the NFC card, and when a card number and balance are present stores the
 * number in AppState and posts message 3. Any other status shows a failure toast.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.pay.AlipayResult;

final class RechangePayResultHandler extends Handler {
    final RechangeActivity activity;

    RechangePayResultHandler(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // obj is cast to String before the code is checked, so a message of any code whose obj is
        // not a String throws ClassCastException.
        AlipayResult alipayresult = new AlipayResult((String)message.obj);
        switch (message.what) {
            default:
                return;
            case 2:
                String s = alipayresult.getResultStatus();
                activity.payMemo = alipayresult.getMemo();
                // Only the exact status "9000" counts as success here; every other status string
                // goes to the failure toast.
                if (s.equals("9000")) {
                    activity.rechargeMode = 2;
                    activity.setPayState((byte)1);
                    String s1 = activity.cardReader.readCard();
                    // If the readCard result contains the read-error marker, the fields are not
                    // updated and no message is posted.
                    if (!s1.contains("读卡异常")) {
                        String as[] = s1.split("&");
                        // Fields are taken only when the result splits into at least three parts;
                        // for example "A&B&C" gives card number A, balance B and pass token C,
                        // while fewer parts keep the earlier values for the check below.
                        if (as.length > 2) {
                            activity.cardNoFromNfc = as[0];
                            activity.lastCardBalance = as[1];
                            activity.lastPassToken = as[2];
                        }
                        // Message 3 is posted only when both the number and the balance are
                        // non-empty, and payChannelCode is set to "0" just before it.
                        if (!activity.cardNoFromNfc.equals("") && !activity.lastCardBalance.equals("")) {
                            AppState.cardNo = activity.cardNoFromNfc;
                            activity.payChannelCode = "0";
                            activity.sendStateMessage(3);
                            return;
                        }
                    }
                } else {
                    activity.toastView("充值失败");
                    return;
                }
                break;
        }
    }
}
