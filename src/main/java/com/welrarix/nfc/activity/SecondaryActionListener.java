package com.welrarix.nfc.activity;

import android.view.View;

final class SecondaryActionListener implements View.OnClickListener {
	final ReferOrderInfoNoNFC_Sucess activity;

	SecondaryActionListener(ReferOrderInfoNoNFC_Sucess activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
