package com.welrarix.nfc.activity;

import android.view.View;

final class HintClickListener implements View.OnClickListener {
	final OrderActivity activity;

	HintClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.hintView.show();
	}
}
