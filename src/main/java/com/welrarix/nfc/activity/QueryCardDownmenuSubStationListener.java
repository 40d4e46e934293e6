/*
 * Click handler that launches SubStationQueryActivity_New from the card menu with an explicit
 * Intent, then dismisses cardMenu on the owning drop-down query screen.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class QueryCardDownmenuSubStationListener implements android.view.View.OnClickListener {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuSubStationListener(QueryCardActivity_downmenu queryCardActivity_downmenu) {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, SubStationQueryActivity_New.class));
        activity.cardMenu.dismiss();
    }
}
