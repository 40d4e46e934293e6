package com.welrarix.nfc.activity;

import android.content.Intent;

import com.welrarix.nfc.message.service.PushSmsService;

/**
 * Watchdog thread that keeps the PushSmsService alive.
 *
 * <p>Starts the push service when it is not running, otherwise notifies the
 * activity's handler once, and checks again every five seconds.
 */
final class PushServiceWatchdog extends Thread {
    final MainActivity activity;

    PushServiceWatchdog(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (true) {
            if (PushSmsService.divideAction != null) {
                if (PushSmsService.pushCount == 0) {
                    PushSmsService.pushCount = 1;
                    if (PushSmsService.notifyPending) {
                        activity.handler.sendEmptyMessage(0);
                    }
                }
            } else {
                Intent intent = new Intent(activity, PushSmsService.class);
                activity.startService(intent);
            }
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
