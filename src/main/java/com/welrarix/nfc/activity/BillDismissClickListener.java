/*
 * Dismisses the owning BillActivity's dialog on click and does nothing else; the dialog must
 * already exist.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class BillDismissClickListener implements View.OnClickListener {

    BillDismissClickListener(BillActivity billactivity) {
        super();
        activity = billactivity;
    }

    final BillActivity activity;

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
    }
}
