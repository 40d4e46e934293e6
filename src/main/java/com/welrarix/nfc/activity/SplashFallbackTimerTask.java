/*
 * Timer task that posts message 6 to the splash activity's UI handler, which it reaches through
 * the SplashHandler it holds.
 */
package com.welrarix.nfc.activity;

import java.util.TimerTask;

final class SplashFallbackTimerTask extends TimerTask {

    final SplashHandler handler;

    SplashFallbackTimerTask(SplashHandler handler) {
        this.handler = handler;
    }

    public final void run() {
        handler.activity.uiHandler.sendEmptyMessage(6);
    }
}
