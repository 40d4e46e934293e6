package com.welrarix.nfc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchNearbyTest {

	@After
	public void clear() {
		LocationClient.location = null;
		PoiSearch.PLACES.clear();
	}

	private static List<PoiInfo> stops(int n, double lat) {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (int i = 0; i < n; i++) {
			PoiInfo p = new PoiInfo();
			p.name = "站" + i;
			p.address = "路" + i;
			p.location = new LatLng(lat, 116.4);
			list.add(p);
		}
		return list;
	}

	private static SearchBusResultActivity1 open() {
		SearchBusResultActivity1 a = Robolectric.buildActivity(SearchBusResultActivity1.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String row(SearchBusResultActivity1 a, int i) {
		View v = a.adapter.getView(i, null, (ListView) a.findViewById(R.id.myCatePoiList));
		return ((TextView) v.findViewById(R.id.text_introduce)).getText().toString();
	}

	@Test
	public void listsTheBusStopsWithinTheRadiusOfTheFix() {
		LocationClient.location = new BDLocation(39.9, 116.4, 10f);
		List<PoiInfo> places = stops(2, 39.905);
		places.addAll(stops(1, 40.0)); // about 11 km away
		PoiSearch.PLACES.put("公交站", places);
		SearchBusResultActivity1 a = open();

		assertEquals(2, a.adapter.getCount());
		assertEquals("站0", row(a, 0));
		assertEquals(View.GONE, a.nodata.getVisibility());
	}

	@Test
	public void noPlaceNearbyShowsTheNoDataImage() {
		LocationClient.location = new BDLocation(39.9, 116.4, 10f);
		SearchBusResultActivity1 a = open();

		assertEquals(0, a.adapter.getCount());
		assertEquals(View.VISIBLE, a.nodata.getVisibility());
	}

	@Test
	public void scrollingToTheLastRowLoadsTheNextPage() {
		LocationClient.location = new BDLocation(39.9, 116.4, 10f);
		PoiSearch.PLACES.put("公交站", stops(13, 39.905));
		SearchBusResultActivity1 a = open();
		assertEquals(10, a.adapter.getCount());

		a.onScroll(null, 5, 6, 11);
		a.onScrollStateChanged(null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(13, a.adapter.getCount());
	}
}
