/*
 * Close button listener that finishes the SubStationQueryActivity_New instance it was created
 * with.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SubStationNewCloseClickListener implements View.OnClickListener {

    final SubStationQueryActivity_New activity;

    SubStationNewCloseClickListener(SubStationQueryActivity_New activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
