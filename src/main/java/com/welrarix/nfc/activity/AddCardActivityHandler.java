/*
 * Routes messages posted to the add-card screen's handler back into AddCardActivity; only message
 * code 0 calls AddCardActivity.access$2400 with the owning activity, and all other codes are
 * ignored.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class AddCardActivityHandler extends Handler {
    final AddCardActivity activity;

    AddCardActivityHandler(AddCardActivity addCardActivity) {
        activity = addCardActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            AddCardActivity.access$2400(activity);
            break;
        }
    }
}
