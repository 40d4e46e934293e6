/*
 * Runs RedEnvelopesOrderActivity's order or query request when a message arrives. It can also show
 * the activity's stored alert text with its confirm button.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class OrderMessageHandler extends Handler
{
    private final RedEnvelopesOrderActivity activity;

    OrderMessageHandler(RedEnvelopesOrderActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 3:
            activity.sendOrderRequest();
            break;
        case 1:
            activity.sendQueryRequest();
            break;
        case 4:
            activity.alertText.setText(activity.alertMessage);
            activity.alertConfirmButton.setVisibility(View.VISIBLE);
        // Code 4 falls through into code 2, which does nothing, as do unlisted codes.
        case 2:
        }
    };
}
