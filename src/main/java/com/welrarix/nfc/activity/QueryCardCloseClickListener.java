/*
 * Closes the card query activity by calling finish on click and keeps no other state.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryCardCloseClickListener implements View.OnClickListener {
    QueryCardCloseClickListener(QueryCardActivity activity) {
        this.activity = activity;
    }

    final QueryCardActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();

    }
}
