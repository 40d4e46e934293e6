package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Hides the dialog of {@link ConsumeActivity} and continues with the purchase.
 */
final class ConsumeConfirmListener implements View.OnClickListener {
    final ConsumeActivity activity;

    ConsumeConfirmListener(ConsumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialog.hide();
        ConsumeActivity.exitApplication(activity);
    }
}
