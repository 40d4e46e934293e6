/*
 * Closes the UnusualRefund screen on tap by calling finish(); the clicked view is not used.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class UnusualRefundDestroyClickListener implements View.OnClickListener {

    UnusualRefundDestroyClickListener(UnusualRefund unusualrefund) {
        super();
        activity = unusualrefund;
    }

    final UnusualRefund activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
