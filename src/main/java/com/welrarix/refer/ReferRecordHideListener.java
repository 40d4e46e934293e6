/*
 * Click handler that only hides the alert dialog held by its ReferRecord and changes nothing else.
 */
package com.welrarix.refer;

import android.view.View;

final class ReferRecordHideListener implements View.OnClickListener {
    final ReferRecord referRecord;

    ReferRecordHideListener(ReferRecord referrecord) {
        referRecord = referrecord;
    }

    @Override
    public final void onClick(View v) {
        referRecord.alertDialog.hide();
    }
}
