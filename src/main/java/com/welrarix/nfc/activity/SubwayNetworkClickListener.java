/*
 * Checks the network on click: with no connection it shows the network view; otherwise it hides
 * it, turns on the map's my-location layer and starts the location client.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SubwayNetworkClickListener implements View.OnClickListener {

    final SearchSubwayResultActivity1 activity;

    SubwayNetworkClickListener(SearchSubwayResultActivity1 activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(!activity.isNetState()) {
            activity.network.setVisibility(View.VISIBLE);
        } else {
            activity.network.setVisibility(View.GONE);
            activity.mBaiduMap.setMyLocationEnabled(true);
            // The isStarted check keeps a repeat click from starting the client a second time.
            if(!activity.mLocationClient.isStarted())
                activity.mLocationClient.start();
        }
    }
}
