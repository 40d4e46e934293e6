/*
 * Calls the activity's onDestroy directly from a click; this runs only that method's body and does
 * not by itself finish the activity.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class TripRecordDestroyClickListener implements View.OnClickListener {

    TripRecordDestroyClickListener(TripRecordActivity triprecordactivity) {
        super();
        activity = triprecordactivity;
    }

    final TripRecordActivity activity;

    @Override
    public final void onClick(View view) {
        activity.onDestroy();
    }
}
