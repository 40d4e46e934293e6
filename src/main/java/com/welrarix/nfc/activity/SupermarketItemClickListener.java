/*
 * Row tap handler for the supermarket results list: it looks up the tapped PoiInfo and, if that
 * entry has a phone number, opens the call prompt through telServiceView.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;

final class SupermarketItemClickListener implements AdapterView.OnItemClickListener {

    final SearchSupermarketActivity1 activity;

    SupermarketItemClickListener(SearchSupermarketActivity1 activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            PoiInfo poiInfo = (PoiInfo) activity.adapter.poiList.get(position);
            // Only the first comma-separated number is used, so "123,456" gives "123". A null
            // phoneNum throws, and the catch only prints the stack trace.
            String tel = poiInfo.phoneNum.toString().split(",")[0];
            if(tel != null && !"".equals(tel))
                activity.telServiceView(tel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
