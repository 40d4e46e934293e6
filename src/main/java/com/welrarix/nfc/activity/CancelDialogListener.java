/*
 * Click handler that cancels RechangeActivity's hintView, the same dialog that ShowDialogListener
 * shows, so the two work as a show and cancel pair.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class CancelDialogListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    CancelDialogListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.hintView.cancel();
    }
}
