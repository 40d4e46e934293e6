/*
 * Hides the BillActivity dialog and then passes the activity to BillActivity.exitApplication, in
 * that order, within a single click.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class BillHideAndReloadClickListener implements View.OnClickListener {

    BillHideAndReloadClickListener(BillActivity billactivity) {
        super();
        activity = billactivity;
    }

    final BillActivity activity;

    @Override
    public final void onClick(View view) {
        activity.dialog.hide();
        BillActivity.exitApplication(activity);
    }
}
