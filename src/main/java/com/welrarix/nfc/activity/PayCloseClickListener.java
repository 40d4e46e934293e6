/*
 * Dismisses the pay activity's main dialog when the bound view is clicked.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayCloseClickListener implements View.OnClickListener {
    PayCloseClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
    }
}
