/*
 * Click handler that only dismisses exitDialog on the owning new-card query screen, leaving the
 * screen and the app running.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryNewCardCloseDialogListener implements android.view.View.OnClickListener {
    final QueryNewCardActivity activity;

    QueryNewCardCloseDialogListener(QueryNewCardActivity queryNewCardActivity) {
        activity = queryNewCardActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.exitDialog.dismiss();
    }
}
