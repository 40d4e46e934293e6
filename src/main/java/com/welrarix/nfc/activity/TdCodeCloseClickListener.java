/*
 * Close button listener that finishes the ShowTDcodeInfo activity it was created with.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class TdCodeCloseClickListener implements View.OnClickListener {

    final ShowTDcodeInfo activity;

    TdCodeCloseClickListener(ShowTDcodeInfo activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
