/*
 * Shows TripRecordActivity's hintDialog on click; the dialog must already be built before this
 * listener fires.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class TripRecordShowClickListener implements View.OnClickListener {

    TripRecordShowClickListener(TripRecordActivity triprecordactivity) {
        super();
        activity = triprecordactivity;
    }

    final TripRecordActivity activity;

    @Override
    public final void onClick(View view) {
        activity.hintDialog.show();
    }
}
