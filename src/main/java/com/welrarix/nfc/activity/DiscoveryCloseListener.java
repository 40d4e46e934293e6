package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Dismisses the dialog of {@link DiscoveryActivity} and runs its confirm action.
 */
final class DiscoveryCloseListener implements View.OnClickListener {
    final DiscoveryActivity activity;

    DiscoveryCloseListener(DiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialog.dismiss();
        DiscoveryActivity.exitApplication(activity);
    }
}
