package com.welrarix.nfc.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    RetryClickListener(SubStationDetailClickListener subStationDetailClickListener) {
        super();
        parent = subStationDetailClickListener;
    }

    final SubStationDetailClickListener parent;

    @Override
    public final void onClick(View view) {
        if (parent.activity.isNetState()) {
            SubStationQueryActivity_New.access$3300(parent.activity);
            parent.activity.netDropdownLayout.setVisibility(8);
            try {
                (new Thread(parent.activity.new MapLoadTask())).start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
