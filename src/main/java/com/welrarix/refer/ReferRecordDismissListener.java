/*
 * Click handler that hides ReferRecord's alert dialog; its behavior matches
 * ReferRecordHideListener in the same package.
 */
package com.welrarix.refer;

import android.view.View;

final class ReferRecordDismissListener implements View.OnClickListener {
    final ReferRecord referRecord;

    ReferRecordDismissListener(ReferRecord referrecord) {
        referRecord = referrecord;
    }

    @Override
    public final void onClick(View v) {
        referRecord.alertDialog.hide();
    }
}
