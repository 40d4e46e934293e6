/*
 * Click handler that closes RechangeActivity's alert dialog and opens the system NFC settings
 * screen through the platform NFC_SETTINGS intent action.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class RechangeNfcSettingsListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    RechangeNfcSettingsListener(RechangeActivity activity)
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
