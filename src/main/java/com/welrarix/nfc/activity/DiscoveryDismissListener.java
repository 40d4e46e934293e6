package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Dismisses the dialog of {@link DiscoveryActivity}.
 */
final class DiscoveryDismissListener implements View.OnClickListener {
    final DiscoveryActivity activity;

    DiscoveryDismissListener(DiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialog.dismiss();
    }
}
