/*
 * Thread whose run calls the order activity's handleNetResult with code 3, keeping that call off
 * the thread that starts it.
 */
package com.welrarix.nfc.activity;

final class OrderWorkerThread extends Thread
{
    private final RedEnvelopesOrderActivity activity;

    OrderWorkerThread(RedEnvelopesOrderActivity activity)
    {
        this.activity = activity;
    }

    public void run() {
        activity.handleNetResult(3);
    }
}
