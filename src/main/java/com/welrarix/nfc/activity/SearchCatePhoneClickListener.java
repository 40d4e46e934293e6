/*
 * When a list row is tapped, takes that row's PoiInfo from the adapter, keeps only the first
 * comma-separated phone number and hands it to telServiceView.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;

final class SearchCatePhoneClickListener implements
		AdapterView.OnItemClickListener {
	final SearchCateResultActivity1 activity;

	SearchCatePhoneClickListener(SearchCateResultActivity1 searchCateResultActivity1){
		this.activity = searchCateResultActivity1;
	}

	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		
		try {
			PoiInfo info = (PoiInfo) activity.adapter.items.get(position);
			 String phone = info.phoneNum.toString();
			 // "123,456" yields "123"; for "" or ",456" the first part is empty, so nothing is
			 // dialed.
			 String[] phones = phone.split(",");
			   phone = phones[0];
			 if (null != phone && !"".equals(phone)) {
				 activity.telServiceView(phone);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
