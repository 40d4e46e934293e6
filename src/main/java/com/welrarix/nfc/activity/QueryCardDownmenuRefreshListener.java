/*
 * Click handler whose only job is to ask the owning drop-down query screen to display its card
 * menu through showCardMenu.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryCardDownmenuRefreshListener implements android.view.View.OnClickListener {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuRefreshListener(QueryCardActivity_downmenu queryCardActivity_downmenu) {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void onClick(View view) {
        activity.showCardMenu();
    }
}
