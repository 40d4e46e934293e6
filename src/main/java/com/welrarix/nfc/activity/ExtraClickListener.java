package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.Button;

/**
 * 写卡/申请退款按钮
 */
final class ExtraClickListener implements View.OnClickListener {
	final ReferOrderInfo activity;

	ExtraClickListener(ReferOrderInfo activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.sendMessageIfOnline(((Button) v).getText().toString().equals("写卡") ? 2 : 0);
	}
}
