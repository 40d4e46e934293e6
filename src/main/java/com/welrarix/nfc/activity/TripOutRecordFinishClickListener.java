/*
 * Finishes TripOutRecordWebActivity on click, with no dialog handling or other state change.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class TripOutRecordFinishClickListener implements View.OnClickListener {

    TripOutRecordFinishClickListener(TripOutRecordWebActivity tripoutrecordwebactivity) {
        super();
        activity = tripoutrecordwebactivity;
    }

    final TripOutRecordWebActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
