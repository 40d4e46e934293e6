/*
 * Click handler for payment type 2. It sets the static RechangeActivity.pageMode to 2, sends state
 * message 2 and then cancels the shared alert dialog.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PaymentTypeTwoListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    PaymentTypeTwoListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        RechangeActivity.pageMode = 2;
        activity.sendStateMessage(2);

        activity.alertDialog.cancel();
    }
}
