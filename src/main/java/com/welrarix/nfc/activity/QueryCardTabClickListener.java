/*
 * Switches the card query screen to its left tab. It clears showBill, highlights the left label in
 * light blue, and loads the URL built from benyueUrl and the card number. It then rebuilds the
 * views and sets the two tip lines.
 */
package com.welrarix.nfc.activity;

import android.graphics.Color;
import android.view.View;

final class QueryCardTabClickListener implements View.OnClickListener {
    QueryCardTabClickListener(QueryCardActivity activity) {
        this.activity = activity;
    }

    final QueryCardActivity activity;

    @Override
    public final void onClick(View view) {
        activity.showBill = false;

        // Plain concatenation; nothing is added or encoded between the base URL and the card
        // number.
        activity.currentUrl = activity.benyueUrl + activity.cardNo;
        activity.tabLeftText.setTextColor(Color.rgb(106, 188, 230));
        activity.tabRightText.setTextColor(Color.BLACK);
        activity.webView.loadUrl(activity.currentUrl);
        activity.initViews();
        activity.tipText1.setText("1、因交易数据非即时上传，查询结果可能与卡内信息存在差异仅供参考");
        activity.tipText2.setText("2、累积金额只针对地铁（除机场线），跨月重新累积");

    }
}
