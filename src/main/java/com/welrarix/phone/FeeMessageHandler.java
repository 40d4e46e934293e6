/*
 * Turns the activity's numbered request codes into NetworkTask calls. Each case stores the new
 * task in fee.requestTask and executes it with strings read from the activity's fields at the
 * moment the message runs. MobilePhoneFee.requestQuery posts the codes: 1 queries denominations, 2
 * submits the number with goodsId, 3 prices selectedAmount, and 4 checks for winnings. Code 3 uses
 * the fields filled by an amount reply, and code 2 uses the goodsId filled by a price reply, so
 * they only make sense in that order.
 */
package com.welrarix.phone;

import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.upgrade.UpgradeChecker;

final class FeeMessageHandler extends Handler
{
    final MobilePhoneFee fee;

    FeeMessageHandler(MobilePhoneFee fee)
    {
        super();
        this.fee = fee;
    }

    @Override
    public final void handleMessage(Message message){
        switch (message.what)
        {
        case 1: // 根据用户输入查询金额
            // The field is read again here because the text may have changed after the message was
            // posted. A number that is not 11 characters long sends nothing.
            fee.phoneNumber = fee.phoneNumberInput.getText().toString();
            if (fee.phoneNumber.length() == 11)
            {
                fee.requestTask = new NetworkTask("0139", (byte) 0);
                fee.requestTask.execute(new String[] {
                    fee.phoneNumber, "GYprodType1", null
                });
            }
            break;

        case 3: //查询充值商品价格
            fee.requestTask = new NetworkTask("0142", (byte) 0);
            fee.requestTask.execute(new String[] {
                fee.selectedAmount, fee.ispType, fee.prodDelayTime, fee.provinceName, fee.prodType
            });
            break;

        case 4: //查询是否中奖
            // The win check is skipped entirely on devices without an NFC adapter.
            if (MobilePhoneFee.nfcAdapter != null) {
                fee.requestTask = new NetworkTask("0202", (byte) 0);
                new UpgradeChecker();
                String version = UpgradeChecker.getVersion();

                fee.requestTask.execute(new String[] {
                    "1", "2", "get", version
                });
            }
            break;

        case 2: //提交手机号码
            // No length check here; ConfirmClickListener has already required 11 digits before
            // posting code 2.
            fee.phoneNumber = fee.phoneNumberInput.getText().toString();
            fee.requestTask = new NetworkTask("0049", (byte) 0);
            fee.requestTask.execute(new String[] {
                fee.phoneNumber, "GYprodType1", "", fee.goodsId
            });
            break;
        }
    }
}
