/*
 * Click handler that shows a two-button refund-or-retry prompt with the rechangepaytishi1 text
 * while payState is 1, and otherwise closes the recharge screen through onDestroy.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class RechangeRetryClickListener implements android.view.View.OnClickListener {
    final RechangeActivity activity;

    RechangeRetryClickListener(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.payState == 1)
            activity.showTwoButtonDialog(activity.getResources().getString(R.string.rechangepaytishi1), "退款", "重试");
        else
            activity.onDestroy();
    }
}
