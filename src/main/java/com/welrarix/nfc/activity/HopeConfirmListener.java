package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Hides the dialog of {@link ConsumeActivityHope} and continues with the purchase.
 */
final class HopeConfirmListener implements View.OnClickListener {
    final ConsumeActivityHope activity;

    HopeConfirmListener(ConsumeActivityHope activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialog.hide();
        ConsumeActivityHope.exitApplication(activity);
    }
}
