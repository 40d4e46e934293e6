// Stand-in for the Baidu Map SDK (v3.x) class com.baidu.mapapi.map.BitmapDescriptor: names the marker image.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
