/*
 * Cancels TripRecordActivity's hintDialog; cancel, unlike dismiss, also fires any cancel listener
 * set on that dialog.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class TripRecordCancelClickListener implements View.OnClickListener {

    TripRecordCancelClickListener(TripRecordActivity triprecordactivity) {
        super();
        activity = triprecordactivity;
    }

    final TripRecordActivity activity;

    @Override
    public final void onClick(View view) {
        activity.hintDialog.cancel();
    }
}
