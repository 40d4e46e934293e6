/*
 * Maps message codes to card query steps: code 1 runs the static queryConsumption with the
 * activity, and code 2 rebuilds the views. Other codes are ignored.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class QueryCardHandler extends Handler {
    QueryCardHandler(QueryCardActivity activity) {
        this.activity = activity;
    }

    final QueryCardActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                QueryCardActivity.queryConsumption(activity);
                break;
            }

            case 2: {
                activity.initViews();
                break;
            }
            default:
                break;
        }
    }
}
