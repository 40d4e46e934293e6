/*
 * Cancels the red packet dialog when its back button is tapped, leaving the fee screen open
 * underneath.
 */
package com.welrarix.phone;

import android.view.View;

final class DialogCancelListener implements android.view.View.OnClickListener {
    final MobilePhoneFee fee;

    DialogCancelListener(MobilePhoneFee fee) {
        this.fee = fee;
    }

    @Override
    public final void onClick(View view) {
        fee.redPacketDialog.cancel();
    }
}
