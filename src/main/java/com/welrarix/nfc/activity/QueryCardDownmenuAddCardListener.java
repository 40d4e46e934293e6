/*
 * Click handler for the add-card entry on the drop-down query screen that picks one of three
 * outcomes from shared AppState: a logon prompt, the AddCardActivity screen, or the card list
 * popup.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class QueryCardDownmenuAddCardListener implements android.view.View.OnClickListener {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuAddCardListener(QueryCardActivity_downmenu queryCardActivity_downmenu) {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void onClick(View view) {
        // The token is checked first, so cardListEmpty is only consulted once AppState.token is
        // non-empty; a non-empty list shows the existing cards instead of opening a new screen.
        if (AppState.token.equals(""))
            activity.isNeedLogon("查询卡");
        else if (AppState.cardListEmpty) {
            Intent intent = new Intent();
            intent.setClass(activity, AddCardActivity.class);
            activity.startActivity(intent);
        } else {
            QueryCardActivity_downmenu.showCardListPopup(activity);
            return;
        }
    }
}
