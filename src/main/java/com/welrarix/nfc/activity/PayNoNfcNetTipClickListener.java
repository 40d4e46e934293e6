/*
 * Hides the no-NFC pay activity's network tip layout on click, but only while isNetState reports
 * true.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayNoNfcNetTipClickListener implements View.OnClickListener {
    PayNoNfcNetTipClickListener(PayNoNFCActivity activity) {
        this.activity = activity;
    }

    final PayNoNFCActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.isNetState()) {
            activity.netTipLayout.setVisibility(View.GONE);
        }
    }
}
