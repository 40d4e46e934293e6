/*
 * On click, shows the activity's network view when it reports no connection; otherwise hides that
 * view, turns on the map's location layer and starts location updates.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SearchBusNetworkListener implements View.OnClickListener {

	final SearchBusResultActivity1 activity;
	SearchBusNetworkListener(SearchBusResultActivity1 searchBusResultActivity1)
	{
		this.activity = searchBusResultActivity1;
	}

	public final void onClick(View view)
	{
		if(!activity.isNetState()){
			activity.network.setVisibility(View.VISIBLE);
	    }else{
	    	activity.network.setVisibility(View.GONE);
			activity.mBaiduMap.setMyLocationEnabled(true);
				// This guard keeps repeated clicks from starting a client that is already running.
				if (!activity.mLocationClient.isStarted()) {
					activity.mLocationClient.start();
				}
	    }
	   
	
			
	}
}
