// Stand-in for the Baidu search SDK (v3.x) class com.baidu.mapapi.search.poi.PoiSearch. It knows no places of its own:
// whoever runs the app registers them in PLACES under the keyword they answer to; searchNearby answers, on the main
// looper as the SDK does, with the page (10 a page) of those within the radius of the given point.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	public static final Map<String, List<PoiInfo>> PLACES = new HashMap<String, List<PoiInfo>>();
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	// after destroy no result is handed on
	public void destroy() {
		listener = null;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> near = new ArrayList<PoiInfo>();
		List<PoiInfo> known = PLACES.get(option.keyword);
		if (known != null) {
			for (PoiInfo p : known) {
				if (p.location == null || distance(option.location, p.location) <= option.radius) {
					near.add(p);
				}
			}
		}
		int from = Math.min(option.pageNum * 10, near.size());
		final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(near.subList(from, Math.min(from + 10, near.size()))));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	// metres between two points (haversine)
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
