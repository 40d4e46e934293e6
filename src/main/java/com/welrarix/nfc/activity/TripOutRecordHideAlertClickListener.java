/*
 * Hides TripOutRecordWebActivity's alert instead of dismissing it, so the same dialog object
 * remains and can be shown again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class TripOutRecordHideAlertClickListener implements View.OnClickListener {

    TripOutRecordHideAlertClickListener(TripOutRecordWebActivity tripoutrecordwebactivity) {
        super();
        activity = tripoutrecordwebactivity;
    }

    final TripOutRecordWebActivity activity;

    @Override
    public final void onClick(View view) {
        ((TripOutRecordWebActivity) activity).alert.hide();
    }
}
