/*
 * Retry handler that SubStationDetailClickListener puts on the dropdown when a station is picked
 * offline. Once the network is back, it marks the activity online, hides the dropdown and starts a
 * new ImageLoadThread.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    RetryClickListener(SubStationDetailClickListener subStationDetailClickListener) {
        super();
        parent = subStationDetailClickListener;
    }

    /**
     * The activity is reached through this parent, so the retry acts on the same
     * SubStationQueryActivity_New that failed.
     */
    final SubStationDetailClickListener parent;

    @Override
    public final void onClick(View view) {
        if (parent.activity.isNetState()) {
            parent.activity.online = true;
            parent.activity.netDropdownLayout.setVisibility(View.GONE);
            // A failure to start the thread is only printed, and the dropdown stays hidden.
            try {
                (new Thread(parent.activity.new ImageLoadThread())).start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
