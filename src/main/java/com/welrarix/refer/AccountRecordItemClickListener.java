/*
 * Item-click handler that ignores which row was tapped and only tells the record's adapter its
 * data is invalidated, so attached list views rebuild their rows.
 */
package com.welrarix.refer;

import android.view.View;
import android.widget.AdapterView;

final class AccountRecordItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final accountRecord accountRecord;

    AccountRecordItemClickListener(accountRecord record) {
        accountRecord = record;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        accountRecord.adapter.notifyDataSetInvalidated();
    }
}
