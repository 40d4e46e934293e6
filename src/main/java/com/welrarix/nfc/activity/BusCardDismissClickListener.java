/*
 * Dismisses the owning BusCardActivity's dialog on click; unlike the listener that also calls
 * exitApplication, nothing else happens.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class BusCardDismissClickListener implements View.OnClickListener {

    BusCardDismissClickListener(BusCardActivity buscardactivity) {
        super();
        activity = buscardactivity;
    }

    final BusCardActivity activity;

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
    }
}
