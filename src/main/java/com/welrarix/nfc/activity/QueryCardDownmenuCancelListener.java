/*
 * Click handler that cancels the owning drop-down screen's redPacketDialog; that dialog must
 * already exist, since the field is used without a null check.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class QueryCardDownmenuCancelListener implements android.view.View.OnClickListener {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuCancelListener(QueryCardActivity_downmenu queryCardActivity_downmenu) {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void onClick(View view) {
        activity.redPacketDialog.cancel();
    }
}
