/*
 * Pushes the compass heading into the Baidu map's my-location marker once: the first orientation
 * change sets the direction and the navi_map_gps_locked icon, and afterwards biaoji makes every
 * later change return early.
 */
package com.welrarix.nfc.activity;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;

final class SearchMovieOrientationListener implements MyOrientationListener.OrientationListener {
    final SearchMovieResultActivity1 activity;

    SearchMovieOrientationListener(SearchMovieResultActivity1 searchMovieResultActivity1)
    {
        this.activity = searchMovieResultActivity1;
    }

    public final void onOrientationChanged(float paramFloat)
    {
      if (activity.biaoji)
      {
        return;
      }
      // The cast truncates the heading, so 123.7 becomes 123 and -0.5 becomes 0.
      activity.mXDirection = (int)paramFloat;
      // Accuracy, latitude and longitude come from the activity's current values; only the
      // direction comes from this event.
      MyLocationData locData = new MyLocationData.Builder().accuracy(activity.mCurrentAccracy)
    		  	.direction(activity.mXDirection)
    		  	.latitude(activity.mCurrentLantitude)
    		  	.longitude(activity.mCurrentLongitude).build();
      activity.mBaiduMap.setMyLocationData(locData);
      BitmapDescriptor localBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
      // Passing true enables direction display, so the marker is drawn pointing along mXDirection.
      MyLocationConfiguration config = new MyLocationConfiguration(activity.mCurrentMode, true, localBitmapDescriptor);
      activity.mBaiduMap.setMyLocationConfigeration(config);
      // Set after the map has been updated; while it stays true, the early return above skips
      // every further reading.
      activity.biaoji = true;
    }
}
