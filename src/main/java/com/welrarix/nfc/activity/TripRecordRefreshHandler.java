/*
 * Reacts to a message whose what is 1 by calling TripRecordActivity.markStepDone and then
 * queryTripRecord for the activity, in that order. Every other code falls to the empty default and
 * is ignored.
 */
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
            TripRecordActivity.markStepDone(activity);
            TripRecordActivity.queryTripRecord(activity);
            break;

        default:
            break;
        }
    }
}
