/*
 * Hides the BillActivity dialog rather than dismissing it, so the same dialog object can be shown
 * again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class BillHideClickListener implements View.OnClickListener {

    BillHideClickListener(BillActivity billactivity) {
        super();
        activity = billactivity;
    }

    final BillActivity activity;

    @Override
    public final void onClick(View view) {
        activity.dialog.hide();
    }
}
