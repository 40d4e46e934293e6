/*
 * Click listener that asks the SubStationQueryActivity_New to show its station popup again through
 * showStationPopup.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SubStationNewReloadClickListener implements View.OnClickListener {

    final SubStationQueryActivity_New activity;

    SubStationNewReloadClickListener(SubStationQueryActivity_New activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.showStationPopup();
    }
}
