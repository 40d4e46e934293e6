/*
 * Reloads the pay activity by calling reload when the bound view is clicked.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayRetryClickListener implements View.OnClickListener {
    PayRetryClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View v) {
        activity.reload();
    }
}
