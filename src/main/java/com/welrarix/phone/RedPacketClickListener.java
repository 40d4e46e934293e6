/*
 * Opens the RedPacket screen from the win dialog's list button, then finishes the fee screen
 * through onDestroy so it is not left behind.
 */
package com.welrarix.phone;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.activity.RedPacket;

final class RedPacketClickListener implements android.view.View.OnClickListener {
    final MobilePhoneFee fee;

    RedPacketClickListener(MobilePhoneFee fee) {
        this.fee = fee;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fee, RedPacket.class);
        fee.startActivity(intent);
        fee.onDestroy();
    }
}
