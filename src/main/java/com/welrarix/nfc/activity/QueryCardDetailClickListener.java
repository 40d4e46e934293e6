/*
 * Click handler that switches the query-card screen to its bill tab: it builds the bill address
 * from the card number, recolors the two tab labels, loads that page into the web view, rebuilds
 * the views and then sets both tip lines.
 */
package com.welrarix.nfc.activity;

import android.graphics.Color;
import android.view.View;

final class QueryCardDetailClickListener implements View.OnClickListener {
    final QueryCardActivity activity;

    QueryCardDetailClickListener(QueryCardActivity queryCardActivity) {
        activity = queryCardActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showBill = true;
        // The address is billUrl with cardNo appended; String.valueOf turns a null billUrl into
        // the text "null" rather than throwing.
        activity.currentUrl = (new StringBuilder(String.valueOf(activity.billUrl))).append(activity.cardNo).toString();
        activity.tabRightText.setTextColor(Color.rgb(106, 188, 230));
        activity.tabLeftText.setTextColor(Color.rgb(0, 0, 0));
        activity.webView.loadUrl(activity.currentUrl);
        activity.initViews();
        activity.tipText1.setText("1\u3001\u56E0\u4EA4\u6613\u6570\u636E\u975E\u5373\u65F6\u4E0A\u4F20\uFF0C\u67E5\u8BE2\u7ED3\u679C\u53EF\u80FD\u4E0E\u5361\u5185\u4FE1\u606F\u5B58\u5728\u5DEE\u5F02\u4EC5\u4F9B\u53C2\u8003");
        activity.tipText2.setText("2\u3001\u672C\u8D26\u5355\u6307\u6BCF\u6708\u4E58\u5750\u516C\u4EA4\u3001\u5730\u94C1\u6D88\u8D39\u7684\u603B\u91D1\u989D");
    }
}
