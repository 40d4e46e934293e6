/*
 * Opens BusCardNetServiceActivity and then finishes the pay activity, so the pay screen does not
 * remain in the back stack.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class PayToServiceClickListener implements View.OnClickListener {
    PayToServiceClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity,
                BusCardNetServiceActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
