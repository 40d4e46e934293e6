/*
 * Click handler for the recharge screen's pay button. In pageMode 1 it opens RedPacket and closes
 * this screen. Otherwise nothing happens while blockBack is set; payState 1 brings up a two-button
 * prompt offering refund or retry, and any other state closes the screen.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class RechangePayClickListener implements android.view.View.OnClickListener {
    final RechangeActivity activity;

    RechangePayClickListener(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void onClick(View view) {
        if (RechangeActivity.pageMode == 1) {
            Intent intent = new Intent();
            intent.setClass(activity, RedPacket.class);
            activity.startActivity(intent);
            activity.onDestroy();
            return;
        }
        if (!activity.blockBack) {
            if (activity.payState == 1) {
                // The dialog text comes from the rechangepaytishi1 string resource, and the two
                // button labels are passed in.
                activity.showTwoButtonDialog(activity.getResources().getString(R.string.rechangepaytishi1), "退款", "重试");
                return;
            } else {
                activity.onDestroy();
                return;
            }
        } else {
            return;
        }
    }
}
