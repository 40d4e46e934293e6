/*
 * Click handler that opens the MyCard screen with an explicit Intent and then dismisses cardMenu
 * on the owning drop-down screen, so the menu is closed when the user returns.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class QueryCardDownmenuMyCardListener implements android.view.View.OnClickListener {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuMyCardListener(QueryCardActivity_downmenu queryCardActivity_downmenu)  {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, MyCard.class);
        activity.startActivity(intent);
        activity.cardMenu.dismiss();
    }
}
