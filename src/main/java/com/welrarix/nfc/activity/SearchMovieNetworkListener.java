/*
 * On click, shows the activity's network view when the activity reports no connection; otherwise
 * hides it, turns on the map's location layer and starts location updates.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SearchMovieNetworkListener implements View.OnClickListener {

	final SearchMovieResultActivity1 activity;
	SearchMovieNetworkListener(SearchMovieResultActivity1 searchMovieResultActivity1)
	{
		this.activity = searchMovieResultActivity1;
	}

	public final void onClick(View view)
	{
		if(!activity.isNetState()){
			activity.network.setVisibility(View.VISIBLE);
	    }else{
	    	activity.network.setVisibility(View.GONE);
			activity.mBaiduMap.setMyLocationEnabled(true);
				// This check keeps a client that is already running from being started again.
				if (!activity.mLocationClient.isStarted()) {
					activity.mLocationClient.start();
				}
	    }
	}
}
