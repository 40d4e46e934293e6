package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

/**
 * Hides the unusual-transaction dialog and opens the UnusualRefund activity.
 */
final class UnusualRefundListener implements View.OnClickListener {
    final MainActivity activity;

    UnusualRefundListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.unusualDialog.hide();
        Intent intent = new Intent(activity, UnusualRefund.class);
        activity.startActivity(intent);
    }
}
