/*
 * Dispatches messages for the drop-down query screen: codes 0 and 1 start the card list and
 * consumption queries, codes 2 and 3 set the two tip lines for the two tab modes, and code 4 only
 * refreshes the web view.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class QueryCardDownmenuHandler extends Handler {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuHandler(QueryCardActivity_downmenu queryCardActivity_downmenu) {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        // Codes 0, 1 and any unlisted value return early, so only 2, 3 and 4 reach refreshWebView
        // below.
        default:
            return;
        case 0:
            QueryCardActivity_downmenu.queryCardList(activity);
            return;
        case 1:
            QueryCardActivity_downmenu.queryConsumption(activity);
            return;
        case 4:
            break;
        case 2:
            activity.tip1Text.setText("1、因交易数据非即时上传，查询结果可能与卡内信息存在差异仅供参考");
            activity.tip2Text.setText("2、累积金额只针对地铁（除机场线），跨月重新累积");
            break;
        case 3:
            activity.tip1Text.setText("1、因交易数据非即时上传，查询结果可能与卡内信息存在差异仅供参考");
            activity.tip2Text.setText("2、本账单指每月乘坐公交、地铁消费的总金额");
            break;
        }
        activity.refreshWebView();
    }
}
