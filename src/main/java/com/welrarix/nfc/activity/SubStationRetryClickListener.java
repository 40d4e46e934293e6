/*
 * Retry click for SubStationQueryActivity: with a network it calls markNetReady, hides the
 * no-network dropdown and calls requestData; otherwise the click is ignored.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SubStationRetryClickListener implements View.OnClickListener {

    final SubStationQueryActivity activity;

    SubStationRetryClickListener(SubStationQueryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(activity.isNetState()) {
            SubStationQueryActivity.markNetReady(activity);
            activity.netDropdownLayout.setVisibility(View.GONE);
            activity.requestData();
        }
    }
}
