/*
 * Click handler for payment type 4. It sets the static RechangeActivity.pageMode to 4, sends state
 * message 18 and then cancels the shared alert dialog.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PaymentTypeFourListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    PaymentTypeFourListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        RechangeActivity.pageMode = 4;
        activity.sendStateMessage(18);

        activity.alertDialog.cancel();
    }
}
