/*
 * Dismisses the BusCardActivity dialog and then passes the activity to
 * BusCardActivity.exitApplication, in that order, on one click.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class BusCardDismissAndReloadClickListener implements View.OnClickListener {

    BusCardDismissAndReloadClickListener(BusCardActivity buscardactivity) {
        super();
        activity = buscardactivity;
    }

    final BusCardActivity activity;

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
        BusCardActivity.exitApplication(activity);
    }
}
