/*
 * Click handler that sends state message 1, the same message PaymentChannelListener sends for
 * unrecognised recharge modes.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class RefreshListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    RefreshListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.sendStateMessage(1);
    }
}
