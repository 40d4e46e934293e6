package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class NfcSettingsListener2
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    NfcSettingsListener2(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        activity.alertDialog.dismiss();

        Intent localIntent = new Intent("android.settings.NFC_SETTINGS");
        activity.startActivity(localIntent);
    }
}
