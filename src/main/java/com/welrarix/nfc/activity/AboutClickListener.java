package com.welrarix.nfc.activity;

import android.view.View;

/** Opens the customer service dialog of {@link AboutActivity}. */
final class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showCustomerServiceDialog();
    }
}
