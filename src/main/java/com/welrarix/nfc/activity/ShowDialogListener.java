/*
 * Click handler that shows RechangeActivity's hintView, the dialog that CancelDialogListener later
 * cancels.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class ShowDialogListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    ShowDialogListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.hintView.show();
    }
}
