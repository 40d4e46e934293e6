package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class CreditHandler extends Handler {
	final MyRedpackeCreditforCard activity;

	CreditHandler(MyRedpackeCreditforCard activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.requestCreditRecord();
		}
	}
}
