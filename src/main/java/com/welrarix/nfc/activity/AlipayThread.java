/*
 * Runs an Alipay PayTask with the given payInfo on a worker thread and posts the raw result string
 * to the splash activity's resultHandler as message 1.
 */
package com.welrarix.nfc.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayThread extends Thread {

    final SplashScreenActivity activity;
    private final String payInfo;

    AlipayThread(SplashScreenActivity activity, String payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    public final void run() {
        // pay is synchronous and waits for the SDK's result, so it must stay off the UI thread.
        String result = (new PayTask(activity)).pay(payInfo);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        activity.resultHandler.sendMessage(msg);
    }
}
