// Stand-in for the Baidu search SDK (v3.x) class com.baidu.mapapi.search.poi.PoiResult: one page of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
	private final List<PoiInfo> pois;

	PoiResult(List<PoiInfo> pois) {
		this.pois = pois;
	}

	// places on this page (fewer than the page size on the last page)
	public int getCurrentPageCapacity() {
		return pois.size();
	}

	// null when the page holds no place, as the SDK answers
	public List<PoiInfo> getAllPoi() {
		return pois.isEmpty() ? null : pois;
	}
}
