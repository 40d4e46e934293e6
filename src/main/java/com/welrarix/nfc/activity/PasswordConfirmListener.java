/*
 * Click handler for the recharge password dialog. It closes the dialog and keyboard, rejects input
 * shorter than six characters, and compares the lowercase-or-upper hex MD5 digest of the input
 * (per HexUtil) with the activity's stored password. On a match it reads the NFC card and splits
 * the result on '&' into card number, balance and a third field kept on the activity. When both
 * number and balance are non-empty, it stores the card number in AppState and sends state message
 * 3 with pay channel code "0".
 */
package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.HexUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class PasswordConfirmListener implements View.OnClickListener
{
    private final RechangeActivity activity;

    PasswordConfirmListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.alertDialog.dismiss();
        activity.hideKeyboard();

        String passStr = activity.passwordEdit.getText().toString();
        if (passStr.length() < 6)
            activity.resultView("提示", "请输入正确的用户密码");
        else {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(passStr.getBytes());
                String result = HexUtil.toHexString(md5.digest());
                // If MD5 is unavailable, the exception is only printed and passStr keeps the typed
                // text, so the comparison below runs against the raw input.
                passStr = result;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (!activity.password.equals(passStr)) {
                activity.resultView("提示", "用户密码不正确");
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
                    // Returns quietly when either value is empty, without showing any message.
                    if ((activity.cardNoFromNfc.equals("")) || (activity.lastCardBalance.equals(""))) return;
                    AppState.cardNo = activity.cardNoFromNfc;
                    activity.payChannelCode = "0";
                    activity.sendStateMessage(3);
                }
            }
        }
    }
}
