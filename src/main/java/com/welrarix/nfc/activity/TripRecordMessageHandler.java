/*
 * Dispatches TripRecordActivity messages on msg.what to toggle the payment layouts or record a
 * title height.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class TripRecordMessageHandler extends Handler {

    TripRecordMessageHandler(TripRecordActivity triprecordactivity) {
        // The no-argument Handler constructor binds to the looper of the constructing thread.
        super();
        activity = triprecordactivity;
    }

    final TripRecordActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        // Codes other than -1 and 0 are ignored.
        switch (msg.what) {
        // Shows payNameLayout in place of payNullLayout.
        case -1:
            activity.payNameLayout.setVisibility(View.VISIBLE);
            activity.payNullLayout.setVisibility(View.GONE);
            break;

        case 0:
            // Stores the title's layout height in a static AppState field, so it outlives this
            // activity.
            AppState.findCardTitleHeight = activity.findCardTitle.getLayoutParams().height;
            break;
        }
    }
}
