/*
 * Retry click for SubStationQueryActivity_New: with a network it sets online, hides the no-network
 * dropdown and calls loadData; with no network the click does nothing.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SubStationNewRetryClickListener implements View.OnClickListener {

    final SubStationQueryActivity_New activity;

    SubStationNewRetryClickListener(SubStationQueryActivity_New activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(activity.isNetState()) {
            activity.online = true;
            activity.netDropdownLayout.setVisibility(View.GONE);
            activity.loadData();
        }
    }
}
