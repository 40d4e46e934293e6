/*
 * Click handler that calls onDestroy on the everyRecord it was built with whenever the bound view
 * is tapped.
 */
package com.welrarix.refer;

import android.view.View;

final class RecordCloseListener implements View.OnClickListener {
    final everyRecord everyRecord;

    RecordCloseListener(everyRecord record) {
        everyRecord = record;
    }

    @Override
    public final void onClick(View v) {
        everyRecord.onDestroy();
    }
}
