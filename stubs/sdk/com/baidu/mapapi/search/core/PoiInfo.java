// Stand-in for the Baidu search SDK (v3.x) class com.baidu.mapapi.search.core.PoiInfo: one place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String phoneNum;
	public LatLng location;
}
