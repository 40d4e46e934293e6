package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.Button;

/**
 * 退款按钮："返还"为红包返还(0208)，否则退款(0256)
 */
final class NoNfcRefundClickListener implements View.OnClickListener {
	final ReferOrderInfoNoNFC activity;

	NoNfcRefundClickListener(ReferOrderInfoNoNFC activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.loadData(((Button) v).getText().toString().equals("返还") ? 3 : 0);
	}
}
