/*
 * Turns messages into network requests. Each handled case reads numberInput into qqNumber, then
 * starts a NetworkTask and keeps it in activity.request.
 */
package com.welrarix.qb;

import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.net.NetworkTask;

final class QBActivityHandler extends Handler
  {

    final QBActivity activity;

    QBActivityHandler(QBActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
		
        case 1:
            activity.qqNumber = activity.numberInput.getText().toString();
            // Message 1 runs task code "0178" with no arguments.
            activity.request = new NetworkTask("0178", (byte)0);
            activity.request.execute(new String[0]);
            break;

        case 2:
            activity.qqNumber = activity.numberInput.getText().toString();
            // Message 2 passes selectedId and the freshly read qqNumber, in that order, to task
            // "0181".
            activity.request = new NetworkTask("0181", (byte)0);
            activity.request.execute(new String[] {
                activity.selectedId, activity.qqNumber 
            });
            break;

        // Any other message code is ignored.
        default:
            break;
        }
    }
}
