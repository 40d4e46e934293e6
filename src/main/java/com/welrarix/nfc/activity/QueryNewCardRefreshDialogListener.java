/*
 * Click handler that dismisses exitDialog first and then calls the static
 * QueryNewCardActivity.exitApp with the owning activity, so the dialog is closed before the exit
 * runs.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryNewCardRefreshDialogListener implements android.view.View.OnClickListener {
    final QueryNewCardActivity activity;

    QueryNewCardRefreshDialogListener(QueryNewCardActivity queryNewCardActivity) {
        activity = queryNewCardActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.exitDialog.dismiss();
        QueryNewCardActivity.exitApp(activity);
    }
}
