/*
 * Click handler that passes the owning QueryCardActivity to its static showCardPopup, so the card
 * popup appears over that screen.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryCardRefreshClickListener implements View.OnClickListener {
    final QueryCardActivity activity;

    QueryCardRefreshClickListener(QueryCardActivity queryCardActivity) {
        activity = queryCardActivity;
    }

    @Override
    public final void onClick(View view) {
        QueryCardActivity.showCardPopup(activity);
    }
}
