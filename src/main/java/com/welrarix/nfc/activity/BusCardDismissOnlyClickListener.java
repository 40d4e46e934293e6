/*
 * Dismisses BusCardActivity's dialog and does nothing more; its body is the same as
 * BusCardDismissClickListener's.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class BusCardDismissOnlyClickListener implements View.OnClickListener {

    BusCardDismissOnlyClickListener(BusCardActivity buscardactivity) {
        super();
        activity = buscardactivity;
    }

    final BusCardActivity activity;

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
    }
}
