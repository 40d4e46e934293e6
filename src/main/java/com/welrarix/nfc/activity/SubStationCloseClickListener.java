/*
 * Close button listener that finishes the SubStationQueryActivity it was created with, returning
 * to the previous screen on the back stack.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SubStationCloseClickListener implements View.OnClickListener {

    final SubStationQueryActivity activity;

    SubStationCloseClickListener(SubStationQueryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
