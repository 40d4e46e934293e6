package com.welrarix.nfc.activity;

import android.view.View;

/**
 * 写卡查询(0297)
 */
final class PrimaryActionListener implements View.OnClickListener {
	final ReferOrderInfoNoNFC_Sucess activity;

	PrimaryActionListener(ReferOrderInfoNoNFC_Sucess activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.sendMessageWhenOnline(2);
	}
}
