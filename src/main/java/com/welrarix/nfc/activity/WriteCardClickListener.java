package com.welrarix.nfc.activity;

import android.view.View;

/**
 * 写卡按钮：写卡查询(0297)
 */
final class WriteCardClickListener implements View.OnClickListener {
	final ReferOrderInfo activity;

	WriteCardClickListener(ReferOrderInfo activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.sendMessageIfOnline(2);
	}
}
