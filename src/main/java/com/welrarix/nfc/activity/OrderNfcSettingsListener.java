/*
 * Click handler that dismisses the BaseActivity's alert and opens the system NFC settings screen
 * through the platform NFC_SETTINGS intent action. The calling activity is not finished, so it
 * stays underneath.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class OrderNfcSettingsListener
    implements View.OnClickListener
{
    private final BaseActivity activity;

    OrderNfcSettingsListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        activity.alert.dismiss();
        Intent localIntent = new Intent("android.settings.NFC_SETTINGS");
        activity.startActivity(localIntent);
    }
}
