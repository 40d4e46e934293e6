/*
 * Waits 1 ms off the main thread, then sends code −1 to the activity's handler. In
 * PayMessageHandler, that code shows the progress view and hides the content view.
 */
package com.welrarix.nfc.activity;

final class PayDelayedMessageThread extends Thread {
    PayDelayedMessageThread(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void run() {
        try {
            Thread.sleep(1);

        } catch (InterruptedException ex) {

            // An interruption is only logged; the message is still sent afterwards.
            ex.printStackTrace();
        }
        activity.handler.sendEmptyMessage(-1);
    }
}
