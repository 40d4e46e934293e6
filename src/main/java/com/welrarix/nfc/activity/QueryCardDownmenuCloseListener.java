/*
 * Click handler that dismisses the owning screen's cardMenu; the menu field must be non-null when
 * the click arrives.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryCardDownmenuCloseListener implements View.OnClickListener {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuCloseListener(QueryCardActivity_downmenu queryCardActivity_downmenu) {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void onClick(View view) {
        activity.cardMenu.dismiss();
    }
}
