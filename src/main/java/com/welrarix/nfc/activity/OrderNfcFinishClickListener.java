/*
 * Closes the NFC order activity by calling finish on click and keeps no other state.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class OrderNfcFinishClickListener implements View.OnClickListener {
    OrderNfcFinishClickListener(OrderNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNfcActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
