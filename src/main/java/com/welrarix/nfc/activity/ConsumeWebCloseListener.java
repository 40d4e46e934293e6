package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Closes ConsumeWebViewActivity.
 */
final class ConsumeWebCloseListener implements View.OnClickListener {
    final ConsumeWebViewActivity activity;

    ConsumeWebCloseListener(ConsumeWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
