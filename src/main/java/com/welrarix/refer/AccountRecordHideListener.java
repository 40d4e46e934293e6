/*
 * Click handler that hides the alertDialog of the accountRecord passed in, without dismissing it.
 */
package com.welrarix.refer;

import android.view.View;

final class AccountRecordHideListener implements View.OnClickListener {
    final accountRecord accountRecord;

    AccountRecordHideListener(accountRecord record) {
        accountRecord = record;
    }

    @Override
    public final void onClick(View v) {
        accountRecord.alertDialog.hide();
    }
}
