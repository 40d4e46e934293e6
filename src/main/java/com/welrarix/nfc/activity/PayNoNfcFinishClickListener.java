/*
 * Closes the no-NFC pay activity by calling finish on click and keeps no other state.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayNoNfcFinishClickListener implements View.OnClickListener {
    PayNoNfcFinishClickListener(PayNoNFCActivity activity) {

        this.activity = activity;
    }

    final PayNoNFCActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
