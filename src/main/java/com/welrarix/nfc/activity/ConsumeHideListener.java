package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Hides the dialog of {@link ConsumeActivity}.
 */
final class ConsumeHideListener implements View.OnClickListener {
    final ConsumeActivity activity;

    ConsumeHideListener(ConsumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialog.hide();
    }
}
