/*
 * Retry tap for UnusualRefund. When online, it resets the activity's network state through
 * resetNetState, hides netDropdown and calls requestData(0).
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class UnusualRefundReloadClickListener implements View.OnClickListener {

    UnusualRefundReloadClickListener(UnusualRefund unusualrefund) {
        super();
        activity = unusualrefund;
    }

    final UnusualRefund activity;

    @Override
    public final void onClick(View view) {
        if (activity.isNetState()) {
            UnusualRefund.resetNetState(activity);
            activity.netDropdown.setVisibility(View.GONE);
            activity.requestData(0);
        }
    }
}
