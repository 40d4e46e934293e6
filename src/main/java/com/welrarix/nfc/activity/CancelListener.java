/*
 * Click handler that cancels RechangeActivity's shared alertDialog, the same dialog that other
 * listeners in this package dismiss, hide or cancel.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class CancelListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    CancelListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        activity.alertDialog.cancel();
    }
}
