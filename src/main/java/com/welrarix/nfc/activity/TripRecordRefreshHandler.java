package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class TripRecordRefreshHandler extends Handler {

    TripRecordRefreshHandler(TripRecordActivity triprecordactivity) {
        super();
        activity = triprecordactivity;
    }

    final TripRecordActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            TripRecordActivity.access$2700(activity);
            TripRecordActivity.access$3200(activity);
            break;

        default:
            break;
        }
    }
}
