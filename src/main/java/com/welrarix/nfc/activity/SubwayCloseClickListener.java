/*
 * Close button listener that finishes the SearchSubwayResultActivity1 instance it was created
 * with.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SubwayCloseClickListener implements View.OnClickListener {

    final SearchSubwayResultActivity1 activity;

    SubwayCloseClickListener(SearchSubwayResultActivity1 activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
