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
        while (WXEntryActivity.wxPayStatus == 5)
            if (WXEntryActivity.wxPayResult == 5) {
                activity.sendStateMessage(19);
                WXEntryActivity.wxPayStatus = -1;
                WXEntryActivity.wxPayStatus = -1;
            }
    }
}
