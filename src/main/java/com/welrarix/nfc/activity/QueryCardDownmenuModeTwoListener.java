/*
 * Click handler for the second tab: it sets useYuedu, builds currentUrl from yueduBaseUrl plus
 * currentCardNo, highlights tab2 and dims tab1, loads the page, then posts message 3 so the
 * screen's handler sets the matching tip text and refreshes the web view.
 */
package com.welrarix.nfc.activity;

import android.graphics.Color;
import android.view.View;

final class QueryCardDownmenuModeTwoListener implements android.view.View.OnClickListener {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuModeTwoListener(QueryCardActivity_downmenu queryCardActivity_downmenu) {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void onClick(View view) {
        activity.useYuedu = true;
        activity.currentUrl = (new StringBuilder(String.valueOf(activity.yueduBaseUrl))).append(activity.currentCardNo).toString();
        String s = activity.currentUrl;

        activity.tab2Text.setTextColor(Color.rgb(106, 188, 230));
        activity.tab1Text.setTextColor(Color.rgb(0, 0, 0));
        activity.webView.loadUrl(activity.currentUrl);
        activity.handler.sendEmptyMessage(3);
    }
}
