/*
 * Shows the pay activity's existing loading dialog when the bound view is clicked.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayShowClickListener implements View.OnClickListener {
    PayShowClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        activity.loadingDialog.show();
    }
}
