/*
 * Dismisses the tip dialog first, then reloads the no-NFC pay page's web view.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PayNoNfcDismissRefreshClickListener implements View.OnClickListener {
    PayNoNfcDismissRefreshClickListener(PayNoNFCActivity activity) {
        this.activity = activity;
    }

    final PayNoNFCActivity activity;

    @Override
    public final void onClick(View view) {
        activity.tipDialog.dismiss();
        activity.reLoadWebView();
    }
}
