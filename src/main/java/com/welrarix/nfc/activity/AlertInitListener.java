/*
 * Click handler that passes the click to the owning BaseActivity's alertInit method and keeps no
 * state besides that activity.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class AlertInitListener
    implements View.OnClickListener
{
    private final BaseActivity activity;

    AlertInitListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.alertInit();
    }
}
