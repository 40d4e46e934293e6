package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Closes HelpActivity.
 */
final class HelpCloseListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpCloseListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
