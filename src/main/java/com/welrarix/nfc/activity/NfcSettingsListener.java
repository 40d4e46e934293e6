package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

/**
 * Dismisses the NFC dialog and opens the NFC settings.
 */
final class NfcSettingsListener implements View.OnClickListener {
    final MainActivity activity;

    NfcSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.nfcDialog.dismiss();
        activity.startActivity(new Intent("android.settings.NFC_SETTINGS"));
    }
}
