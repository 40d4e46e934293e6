// Stand-in for the Baidu Map SDK (v3.x) map controller com.baidu.mapapi.map.BaiduMap: keeps what it is told, draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;
	MapStatusUpdate mapStatus;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	// (sic) the SDK v3 name
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}
}
