/*
 * Retry handler: when everyRecord's isNetState check passes, it hides that record's network bar
 * and reloads; without a network the tap is ignored.
 */
package com.welrarix.refer;

import android.view.View;

final class RecordNetRetryListener implements View.OnClickListener {
    final everyRecord everyRecord;

    RecordNetRetryListener(everyRecord record) {
        everyRecord = record;
    }

    @Override
    public final void onClick(View v) {
        if(everyRecord.isNetState())
        {
            everyRecord.netDropdown.setVisibility(View.GONE);
            everyRecord.reload();
        }
    }
}
