/*
 * Click handler for the recharge confirm button. It adds the parsed amount snapshot to the card
 * balance and rejects totals over 1000. An account balance under 1 sends state 13, or shows a
 * toast when snapshot plus account balance reaches 5000. An account balance below the amount shows
 * an insufficient-balance message. A "Y" passIdentifying flag opens the password dialog; otherwise
 * the card is read directly, the same way PasswordConfirmListener does after a correct password.
 */
package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class RechargeConfirmListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    RechargeConfirmListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        activity.hideKeyboard();
        activity.rechargeMode = 0;
        Double balance = 0.0D;
        Double snapshot = 0.0D;
        // Parse failures are swallowed. balance stays 0.0, so the 1000 check passes, and snapshot
        // keeps any value parsed before the failure.
        try {
            snapshot = Double.parseDouble(activity.amountSnapshot);
            balance = snapshot + Double.parseDouble(activity.balance);
        } catch (Exception e) {
        }
        // Example: a snapshot of 200 and a card balance of 850 give 1050, which is over 1000, so
        // the card-maximum message is shown.
        if (balance <= 1000.0D) {
            if (activity.accountBalance >= 1.0D) {
                if (activity.accountBalance >= snapshot) {
                    if (activity.passIdentifying.equals("Y")) {
                        activity.showPasswordDialog();
                    } else {
                        activity.rechargeMode = 1;
                        activity.setPayState((byte)1);
                        String cardData = activity.cardReader.readCardInfo();
                        if (!cardData.contains("读卡异常")) {
                            String[] fields = cardData.split("&");
                            if (fields.length > 2) {
                                activity.cardNoFromNfc = fields[0];
                                activity.lastCardBalance = fields[1];
                                activity.lastPassToken = fields[2];
                            }
                            if ((activity.cardNoFromNfc.equals("")) || (activity.lastCardBalance.equals(""))) return;
                            activity.payChannelCode = "0";
                            AppState.cardNo = activity.cardNoFromNfc;
                            activity.sendStateMessage(3);
                        }
                    }
                } else
                    activity.resultView("提示", "账户余额不足");
            } else if (snapshot + activity.accountBalance < 5000.0D)
                activity.sendStateMessage(13);
            else
                activity.toastView("账户余额不能大于5000元");
        } else
            activity.resultView("提示", "超过卡片金额最大值");
    }
}
