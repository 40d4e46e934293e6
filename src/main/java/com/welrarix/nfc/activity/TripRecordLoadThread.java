/*
 * A background thread that sleeps one millisecond and then sends an empty message with what equal
 * to -1 to the activity's messageHandler.
 */
package com.welrarix.nfc.activity;

final class TripRecordLoadThread extends Thread {

    TripRecordLoadThread(TripRecordActivity triprecordactivity) {
        super();
        activity = triprecordactivity;
    }

    final TripRecordActivity activity;

    @Override
    public final void run() {
        try {
            sleep(1L);
        }
        catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        // An interrupt during the sleep only prints the trace, and the message is still sent.
        activity.messageHandler.sendEmptyMessage(-1);
    }
}
