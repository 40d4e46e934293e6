/*
 * Handles a tap on a record row by first refreshing the adapter, then requesting details for that
 * row's id through NetworkTask code "0079". The request goes through the screen's requestTask
 * field and uses selectedType as its single argument. Positions at or beyond the size of the id
 * list start no request.
 */
package com.welrarix.refer;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.navisdk.R;
import com.welrarix.nfc.net.NetworkTask;

/**
 * 列表点击监听器
 * 
 */
final class RecordItemClickListener implements AdapterView.OnItemClickListener {

	final everyRecord activity;

	RecordItemClickListener(everyRecord record) {

		activity = record;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

		activity.adapter.notifyDataSetChanged();

		// With data loaded, only rows whose type is "2" start the request, and the shared type
		// text view is recolored first.
		if (activity.hasData) {
			if (activity.memberIds.size() > position) {
				String refer_id = (String) activity.memberIds.get(position);
				String type = (String) activity.memberTypes.get(position);
				if (type.equals("2")) {
					activity.typeView.setTextColor(activity.getResources()
							.getColor(R.id.network_cancle_tv));
					activity.selectedType = refer_id;
					activity.requestTask = new NetworkTask("0079", (byte) 0);
					activity.requestTask
							.execute(new String[] { activity.selectedType });
				}
			}
		} else {
			// Without data, an offline device gets a toast; otherwise the screen reloads and the
			// tapped id is requested whatever its type.
			if (!activity.isNetState()) {
				activity.toastView("网络不给力");
			} else {
				activity.reload();
				if (activity.memberIds.size() > position) {
					String refer_id = (String) activity.memberIds.get(position);
					activity.selectedType = refer_id;
					activity.requestTask = new NetworkTask("0079", (byte) 0);
					activity.requestTask
							.execute(new String[] { activity.selectedType });
				}
			}
		}

	}

}
