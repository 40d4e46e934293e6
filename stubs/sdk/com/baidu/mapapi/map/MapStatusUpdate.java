// Stand-in for the Baidu Map SDK (v3.x) class com.baidu.mapapi.map.MapStatusUpdate: the map centre to move to.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
