/*
 * Click handler that calls show on RedEnvelopesOrderActivity's helper field and keeps no state
 * besides that activity.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class ShowAlertListener
    implements View.OnClickListener
{
    private final RedEnvelopesOrderActivity activity;

    ShowAlertListener(RedEnvelopesOrderActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.helper.show();
    }
}
