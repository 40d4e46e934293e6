/*
 * Click handler for payment type 3. It sets the static pageMode to 3, which keeps the activity
 * open after a recharge in PayButtonListener, then sends state 14 and cancels the dialog.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PaymentTypeThreeListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    PaymentTypeThreeListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        RechangeActivity.pageMode = 3;
        activity.sendStateMessage(14);

        activity.alertDialog.cancel();
    }
}
