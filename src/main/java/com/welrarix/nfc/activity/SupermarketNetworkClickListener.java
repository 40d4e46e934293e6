/*
 * Same click handling as the subway screen, for SearchSupermarketActivity1: no connection shows
 * the network view; otherwise it hides it, enables the my-location layer and starts the location
 * client unless it is already started.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SupermarketNetworkClickListener implements View.OnClickListener {

    final SearchSupermarketActivity1 activity;

    SupermarketNetworkClickListener(SearchSupermarketActivity1 activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(!activity.isNetState()) {
            activity.network.setVisibility(View.VISIBLE);
        } else {
            activity.network.setVisibility(View.GONE);
            activity.mBaiduMap.setMyLocationEnabled(true);
            if(!activity.mLocationClient.isStarted())
                activity.mLocationClient.start();
        }
    }
}
