/*
 * Receives the payment result posted by the payment thread and parses it into an AlipayResult. For
 * message 1 it either requests an access token with the returned user and session IDs, or shows a
 * failure dialog.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.pay.AlipayResult;

final class PaymentResultHandler extends Handler {

    final SplashScreenActivity activity;

    PaymentResultHandler(SplashScreenActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        // The cast runs for every incoming message, so any message whose obj is not a String
        // throws here.
        AlipayResult payResult = new AlipayResult((String)msg.obj);
        switch(msg.what) {
            case 1:
                // Only a status exactly equal to "9000" counts as success; any other value falls
                // through to resultView.
                if(payResult.getStatus().equals("9000")) {
                    String userId = payResult.getUserId();
                    String sessionId = payResult.getSessionId();
                    SplashScreenActivity.requestAccessToken(activity, userId, sessionId);
                    break;
                }
                activity.resultView("\u63d0\u793a", "\u767b\u5f55\u5931\u8d25");
                break;
            default:
                break;
        }
    }
}
