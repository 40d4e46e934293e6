/*
 * Click handler that first hides ReferRecord's alert dialog and then passes the record to the
 * static exitApp call.
 */
package com.welrarix.refer;

import android.view.View;

final class ReferRecordRefreshListener implements View.OnClickListener {
    final ReferRecord referRecord;

    ReferRecordRefreshListener(ReferRecord referrecord) {
        referRecord = referrecord;
    }

    @Override
    public final void onClick(View v) {
        referRecord.alertDialog.hide();
        ReferRecord.exitApp(referRecord);
    }
}
