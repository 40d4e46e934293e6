package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

/**
 * Starts the RedPacket activity and cancels the red-packet dialog.
 */
final class RedPacketListener implements View.OnClickListener {
    final MainActivity activity;

    RedPacketListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, RedPacket.class);
        activity.startActivity(intent);
        activity.redPacketDialog.cancel();
    }
}
