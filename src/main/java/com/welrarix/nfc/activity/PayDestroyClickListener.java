/*
 * Calls the pay activity's onDestroy directly from a click, with no other step.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayDestroyClickListener implements View.OnClickListener {
    PayDestroyClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        activity.onDestroy();
    }
}
