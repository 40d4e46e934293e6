package com.welrarix.nfc.activity;

import android.view.View;

final class HintKnowClickListener implements View.OnClickListener {
	final OrderActivity activity;

	HintKnowClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.hintView.cancel();
	}
}
