/*
 * Click handler for RedEnvelopesOrderActivity that dismisses the activity's alert first and then
 * finishes the activity, so the dialog is closed before its owning window goes away.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class OrderCancelListener
    implements View.OnClickListener
{
    private final RedEnvelopesOrderActivity activity;

    OrderCancelListener(RedEnvelopesOrderActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        activity.alert.dismiss();
        activity.finish();
    }
}
