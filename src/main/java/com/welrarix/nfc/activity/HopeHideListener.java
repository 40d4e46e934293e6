package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Hides the dialog of {@link ConsumeActivityHope}.
 */
final class HopeHideListener implements View.OnClickListener {
    final ConsumeActivityHope activity;

    HopeHideListener(ConsumeActivityHope activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialog.hide();
    }
}
