package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageCallback extends Handler {
	final OrderActivity activity;

	ActivityMessageCallback(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.submitQuery();
			break;
		case 2:
			activity.submitPayment();
			break;
		}
	}
}
