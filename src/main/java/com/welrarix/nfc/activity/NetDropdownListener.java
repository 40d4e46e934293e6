package com.welrarix.nfc.activity;

import android.view.View;

/** MyCard's "no network" bar: try the card list again. */
final class NetDropdownListener implements View.OnClickListener {
	final MyCard activity;

	NetDropdownListener(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void onClick(View view) {
		activity.refreshCards(0);
	}
}
