/*
 * Thread that keeps checking WXEntryActivity's static share fields while shareType is 5. Once
 * shareCode also equals 5, it posts message 19 to the recharge screen and sets shareType to -1,
 * which ends the loop.
 */
package com.welrarix.nfc.activity;

import com.welrarix.nfc.activity.wxapi.WXEntryActivity;

final class RechangeWxPollThread extends Thread {
    final RechangeActivity activity;

    RechangeWxPollThread(RechangeActivity rechangeActivity, Runnable runnable) {
        super(runnable);
        activity = rechangeActivity;
    }

    @Override
    public final void run() {
        while (WXEntryActivity.shareType == 5)
            if (WXEntryActivity.shareCode == 5) {
                activity.sendStateMessage(19);
                WXEntryActivity.shareType = -1;
                WXEntryActivity.shareType = -1;
            }
    }
}
