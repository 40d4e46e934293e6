/*
 * Orientation callback for the supermarket map. It pushes the user's stored accuracy, latitude,
 * longitude and current heading to the Baidu map once. It then ignores later readings through the
 * biaoji flag shared with the activity.
 */
package com.welrarix.nfc.activity;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;

final class SupermarketOrientationListener implements MyOrientationListener.OrientationListener {

    final SearchSupermarketActivity1 activity;

    SupermarketOrientationListener(SearchSupermarketActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged(float direction) {
        // A reading is applied only while biaoji is false; setting it true at the end turns later
        // calls into no-ops.
        if(!activity.biaoji) {
            // The heading is truncated to whole degrees, so 123.8 becomes 123.
            activity.mXDirection = (int)direction;
            MyLocationData mybd = (new com.baidu.mapapi.map.MyLocationData.Builder()).accuracy(activity.mCurrentAccracy).direction(activity.mXDirection).latitude(activity.mCurrentLantitude).longitude(activity.mCurrentLongitude).build();
            activity.mBaiduMap.setMyLocationData(mybd);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
            // The second argument, true, enables the direction arrow, and the marker uses the
            // navi_map_gps_locked drawable.
            MyLocationConfiguration configuration = new MyLocationConfiguration(activity.mCurrentMode, true, descriptor);
            activity.mBaiduMap.setMyLocationConfigeration(configuration);
            activity.biaoji = true;
        }
    }
}
