/*
 * Click listener that dismisses the activity's loadingDialog; the dialog must exist before this
 * can be clicked.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SubStationNewDismissClickListener implements View.OnClickListener {

    final SubStationQueryActivity_New activity;

    SubStationNewDismissClickListener(SubStationQueryActivity_New activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.loadingDialog.dismiss();
    }
}
