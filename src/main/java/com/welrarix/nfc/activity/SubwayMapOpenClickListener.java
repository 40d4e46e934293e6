/*
 * Opens SubwayMapActivity on click, using the shared AppState.activeFlag to block repeat launches.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class SubwayMapOpenClickListener implements View.OnClickListener {

    final SubStationQueryActivity_New activity;

    SubwayMapOpenClickListener(SubStationQueryActivity_New activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(!AppState.activeFlag) {
            activity.startActivity(new Intent(activity, SubwayMapActivity.class));
            // The flag stays true after the launch, so further clicks do nothing while it remains
            // set.
            AppState.activeFlag = true;
        }
    }
}
