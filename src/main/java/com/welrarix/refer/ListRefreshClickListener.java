/*
 * Answers a tap on any transaction row only by invalidating the adapter, so the list rebinds its
 * rows; the tapped position and id are not used.
 */
package com.welrarix.refer;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表点击监听器
 * 
 */
final class ListRefreshClickListener implements AdapterView.OnItemClickListener {

	final rechangeRecord activity;

	ListRefreshClickListener(rechangeRecord record) {
		activity = record;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

		activity.adapter.notifyDataSetInvalidated();

	}

}
