package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class OrderInfoHandler extends Handler {
	final OrderInfo activity;

	OrderInfoHandler(OrderInfo activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.requestOrderDetail();
		}
	}
}
