package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.Button;

/**
 * 退款按钮："返还"为红包返还(0208)，否则退款(0256)
 */
final class RefundButtonListener implements View.OnClickListener {
	final ReferOrderInfoNoNFC_Sucess activity;

	RefundButtonListener(ReferOrderInfoNoNFC_Sucess activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.sendMessageWhenOnline(((Button) v).getText().toString().equals("返还") ? 3 : 0);
	}
}
