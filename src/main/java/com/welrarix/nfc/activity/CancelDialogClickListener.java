package com.welrarix.nfc.activity;

import android.view.View;

/** Hides the customer service dialog of {@link AboutActivity}. */
final class CancelDialogClickListener implements View.OnClickListener {
    final AboutActivity activity;

    CancelDialogClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.alertDialog.hide();
    }
}
