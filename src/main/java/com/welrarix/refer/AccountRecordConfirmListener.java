/*
 * Click handler that, only when accountRecord reports the network available, hides ReferActivity's
 * static network bar and then has the record refresh; otherwise the tap does nothing.
 */
package com.welrarix.refer;

import android.view.View;

final class AccountRecordConfirmListener implements View.OnClickListener {
    final accountRecord accountRecord;

    AccountRecordConfirmListener(accountRecord record) {
        accountRecord = record;
    }

    @Override
    public final void onClick(View v) {
        if(accountRecord.isNetworkAvailable())
        {
            ReferActivity.netDropdown.setVisibility(View.GONE);
            accountRecord.refresh();
        }
    }
}
