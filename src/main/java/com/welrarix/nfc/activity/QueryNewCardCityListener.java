/*
 * Click handler for the single city choice: it writes the fixed city name into cityBar and then
 * closes cityPopup on the owning new-card screen.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryNewCardCityListener implements android.view.View.OnClickListener {
    final QueryNewCardActivity activity;

    QueryNewCardCityListener(QueryNewCardActivity queryNewCardActivity) {
        activity = queryNewCardActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.cityBar.setText("北京");
        activity.cityPopup.dismiss();
    }
}
