/*
 * Cancels the pay activity's loading dialog when the bound view is clicked.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayCancelClickListener implements View.OnClickListener {
    PayCancelClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        activity.loadingDialog.cancel();
    }
}
