/*
 * Click handler that closes the alert dialog and branches on rechargeMode. Modes 2 and 3 set pay
 * channel codes "5" and "4" and send states 4 and 7. Modes 4 and 5 send states 16 and 17 without
 * changing the channel code. Any other mode, including 0 and 1, sends state 1. Every branch then
 * resets pay state to 0.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PaymentChannelListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    PaymentChannelListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.alertDialog.dismiss();
        switch (activity.rechargeMode) {
        case 2:
            activity.payChannelCode = "5";
            activity.sendStateMessage(4);
            activity.setPayState((byte)0);
            break;
        case 3:
            activity.payChannelCode = "4";
            activity.sendStateMessage(7);
            activity.setPayState((byte)0);
            break;
        case 4:
            activity.sendStateMessage(16);
            activity.setPayState((byte)0);
            break;
        case 5:
            activity.sendStateMessage(17);
            activity.setPayState((byte)0);
            break;
        default:
            activity.sendStateMessage(1);
            activity.setPayState((byte)0);
        }
    }
}
