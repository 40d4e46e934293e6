/*
 * On click, shows the activity's network view if the activity reports no connection; otherwise
 * hides it, turns on the map's location layer and starts location updates.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SearchCateNetworkListener implements View.OnClickListener {

	final SearchCateResultActivity1 activity;
	SearchCateNetworkListener(SearchCateResultActivity1 searchCateResultActivity1)
	{
		this.activity = searchCateResultActivity1;
	}

	public final void onClick(View view)
	{
		if(!activity.isNetState()){
			activity.network.setVisibility(View.VISIBLE);
	    }else{
	    	activity.network.setVisibility(View.GONE);
			activity.mBaiduMap.setMyLocationEnabled(true);
				// Starting only a stopped client keeps repeated clicks from calling start again.
				if (!activity.mLocationClient.isStarted()) {
					activity.mLocationClient.start();
				}
	    }
	   
	
			
	}
}
