/*
 * Hides the order activity's network status bar on click, but only while isNetState reports true;
 * otherwise the bar stays shown.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class OrderNfcNetTipClickListener implements View.OnClickListener {
    OrderNfcNetTipClickListener(OrderNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNfcActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.isNetState()) {
            activity.netStatusBar.setVisibility(View.GONE);
        }
    }
}
