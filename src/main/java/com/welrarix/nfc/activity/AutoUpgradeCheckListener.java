package com.welrarix.nfc.activity;

import android.widget.CompoundButton;

/**
 * Tracks the state of the upgrade dialog's checkbox in
 * {@code activity.hideVersionChecked}.
 */
final class AutoUpgradeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    AutoUpgradeCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.hideVersionChecked = isChecked;
    }
}
