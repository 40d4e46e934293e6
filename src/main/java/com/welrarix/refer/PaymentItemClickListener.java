/*
 * Handles taps on the payment list by invalidating the adapter and then, if a request may be sent,
 * storing the order id at the tapped position as lastMessage and running a new NetworkTask with
 * it, which is kept in requestTask.
 */
package com.welrarix.refer;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.navisdk.R;
import com.welrarix.nfc.net.NetworkTask;

final class PaymentItemClickListener implements AdapterView.OnItemClickListener {
	final PayMentsRecord record;

	PaymentItemClickListener(PayMentsRecord record) {
		this.record = record;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
		this.record.adapter.notifyDataSetInvalidated();
		if (this.record.requestOk) {
			// Taps at a position past the end of orderIds send nothing.
			if (this.record.orderIds.size() > i) {
				this.record.typeText.setTextColor(this.record.getResources().getColor(R.id.network_cancle_tv));
				this.record.lastMessage = (String) this.record.orderIds.get(i);
				this.record.requestTask = new NetworkTask("0079", (byte) 0);
				this.record.requestTask.execute(new String[] { this.record.lastMessage });
			}
		} else if (!this.record.isNetState()) {
			this.record.toastView("网络不给力");
		} else {
			this.record.requestOk = true;
			if (this.record.orderIds.size() > i) {
				this.record.lastMessage = (String) this.record.orderIds.get(i);
				this.record.requestTask = new NetworkTask("0079", (byte) 0);
				this.record.requestTask.execute(new String[] { this.record.lastMessage });
			}
		}
	}
}
