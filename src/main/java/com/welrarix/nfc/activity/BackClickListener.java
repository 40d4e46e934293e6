package com.welrarix.nfc.activity;

import android.view.View;

/** Closes {@link AboutActivity}. */
final class BackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    BackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
