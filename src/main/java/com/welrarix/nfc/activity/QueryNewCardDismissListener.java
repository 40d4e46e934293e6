/*
 * Click handler that closes cityPopup on the owning new-card query screen without changing the
 * text shown in cityBar.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryNewCardDismissListener implements android.view.View.OnClickListener {
    final QueryNewCardActivity activity;

    QueryNewCardDismissListener(QueryNewCardActivity queryNewCardActivity) {
        activity = queryNewCardActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.cityPopup.dismiss();
    }
}
