/*
 * Close button listener that finishes the SearchSupermarketActivity1 instance it was created with.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SupermarketCloseClickListener implements View.OnClickListener {

    final SearchSupermarketActivity1 activity;

    SupermarketCloseClickListener(SearchSupermarketActivity1 activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
