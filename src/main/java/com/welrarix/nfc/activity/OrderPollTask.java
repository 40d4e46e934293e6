/*
 * TimerTask that, on each timer run, posts empty message 4 to the order activity's messageHandler,
 * so the timer thread never touches the activity directly.
 */
package com.welrarix.nfc.activity;

import java.util.TimerTask;

final class OrderPollTask extends TimerTask
{
    private final RedEnvelopesOrderActivity activity;

    OrderPollTask(RedEnvelopesOrderActivity activity)
    {
        this.activity = activity;
    }

    public void run() {
        activity.messageHandler.sendEmptyMessage(4);
    }
}
