/*
 * Decides whether recharge can proceed. It shows an alert when AppState.isTransport is 0 or the
 * activity's model is empty; otherwise it opens everyRecord.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.refer.everyRecord;

final class PayRechargeClickListener implements View.OnClickListener {
    PayRechargeClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        // 充值

        if (AppState.isTransport == 0) {
            activity.showAlert("提示",
                    "非NFC手机暂不支持充值");
        } else {
            // An empty model string leads to the unsupported-model alert instead of the record
            // screen.
            if (!activity.model.equals("")) {
                Intent intent = new Intent(activity,
                        everyRecord.class);
                activity.startActivity(intent);
            } else {
                activity.showAlert("提示", "该机型暂不支持充值");
            }
        }
    }
}
