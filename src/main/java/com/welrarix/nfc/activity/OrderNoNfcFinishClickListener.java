/*
 * Closes the no-NFC order activity by calling finish on click and keeps no other state.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class OrderNoNfcFinishClickListener implements View.OnClickListener {
    OrderNoNfcFinishClickListener(OrderNoNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNoNfcActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
