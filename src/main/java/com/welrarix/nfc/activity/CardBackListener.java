package com.welrarix.nfc.activity;

import android.view.View;

/** MyCard's back button. */
final class CardBackListener implements View.OnClickListener {
	final MyCard activity;

	CardBackListener(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
