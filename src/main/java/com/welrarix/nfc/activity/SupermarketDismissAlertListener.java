/*
 * Cancel listener that hides the activity's alert without dialing. hide keeps the dialog object so
 * it can be shown again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SupermarketDismissAlertListener implements View.OnClickListener {

    final SearchSupermarketActivity1 activity;

    SupermarketDismissAlertListener(SearchSupermarketActivity1 activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.alert.hide();
    }
}
