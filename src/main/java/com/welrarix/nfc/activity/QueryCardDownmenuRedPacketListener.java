/*
 * Click handler that launches the RedPacket screen and then finishes the query-card activity, so
 * pressing back from RedPacket does not return to it.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class QueryCardDownmenuRedPacketListener implements android.view.View.OnClickListener {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuRedPacketListener(QueryCardActivity_downmenu queryCardActivity_downmenu) {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, RedPacket.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
