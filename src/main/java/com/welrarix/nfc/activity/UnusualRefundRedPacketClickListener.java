/*
 * Opens the RedPacket screen on tap and finishes UnusualRefund, so pressing back from RedPacket
 * does not return to it.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class UnusualRefundRedPacketClickListener implements View.OnClickListener {

    UnusualRefundRedPacketClickListener(UnusualRefund unusualrefund) {
        super();
        activity = unusualrefund;
    }

    final UnusualRefund activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, RedPacket.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
