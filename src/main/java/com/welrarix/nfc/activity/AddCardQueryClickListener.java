/*
 * Retries the add-card query on tap through AddCardActivity.access$2700, then hides the
 * netDropdown view.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class AddCardQueryClickListener implements View.OnClickListener {

    AddCardQueryClickListener(AddCardActivity addcardactivity) {
        super();
        activity = addcardactivity;
    }

    final AddCardActivity activity;

    @Override
    public final void onClick(View view) {
        // Offline taps do nothing, so netDropdown stays visible for another attempt.
        if (activity.isNetState()) {
            AddCardActivity.access$2700(activity);
            activity.netDropdown.setVisibility(View.GONE);
        }
    }
}
