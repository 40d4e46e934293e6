package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Hides the unusual-transaction dialog.
 */
final class UnusualHideListener implements View.OnClickListener {
    final MainActivity activity;

    UnusualHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.unusualDialog.hide();
    }
}
