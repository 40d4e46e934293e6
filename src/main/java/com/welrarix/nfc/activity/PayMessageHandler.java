/*
 * Applies pay-screen changes by message code on the handler's thread; codes not handled here are
 * ignored.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class PayMessageHandler extends Handler {
    PayMessageHandler(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 0 copies payLayout's current layout-params height into the shared
            // AppState.payLayoutHeight.
            case 0:
                AppState.payLayoutHeight = activity.payLayout
                        .getLayoutParams().height;
                break;
            case 1:
                // Code 1 defers binding the pay listener until this message is handled.
                activity.bindPayListener();
                break;
            // Code −1 is the one PayDelayedMessageThread sends; it swaps the content view for the
            // progress view.
            case -1:
                activity.progressView.setVisibility(View.VISIBLE);
                activity.contentView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
