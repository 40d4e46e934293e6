/*
 * Worker thread that stores the given result string in redirectUrl and, when that string is
 * non-null, posts message 10 to the recharge screen; a null string only sets redirectUrl to null.
 */
package com.welrarix.nfc.activity;

final class RechangePayResultThread extends Thread {
    final RechangeActivity activity;
    private final String resultText;

    RechangePayResultThread(RechangeActivity rechangeActivity, String s) {
        activity = rechangeActivity;
        resultText = s;
    }

    @Override
    public final void run() {
        activity.redirectUrl = resultText;
        if (activity.redirectUrl != null) {
            activity.sendStateMessage(10);
        }
    }
}
