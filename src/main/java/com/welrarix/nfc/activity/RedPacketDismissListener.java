package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Cancels the red-packet dialog without starting the activity.
 */
final class RedPacketDismissListener implements View.OnClickListener {
    final MainActivity activity;

    RedPacketDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.redPacketDialog.cancel();
    }
}
