/*
 * Opens BusCardNetServiceActivity with an explicit intent and then finishes TripRecordActivity, so
 * the trip record screen is not left behind the new screen.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class TripRecordToServiceClickListener implements View.OnClickListener {

    TripRecordToServiceClickListener(TripRecordActivity triprecordactivity) {
        super();
        activity = triprecordactivity;
    }

    final TripRecordActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, BusCardNetServiceActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
