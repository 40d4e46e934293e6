/*
 * When it fires, this timer task posts message 6 to the splash activity's UI handler through the
 * SplashHandler it holds.
 */
package com.welrarix.nfc.activity;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {

    final SplashHandler handler;

    SplashTimerTask(SplashHandler handler) {
        this.handler = handler;
    }

    public final void run() {
        handler.activity.uiHandler.sendEmptyMessage(6);
    }
}
