/*
 * Click handler that forwards the click to showPopup on the owning QueryNewCardActivity, which
 * displays that screen's popup.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryNewCardRefreshListener implements android.view.View.OnClickListener {
    final QueryNewCardActivity activity;

    QueryNewCardRefreshListener(QueryNewCardActivity queryNewCardActivity) {
        activity = queryNewCardActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showPopup();
    }
}
