package com.welrarix.nfc.activity;

import android.view.View;

/** MyCard's red packet dialog: back. */
final class DialogBackListener implements View.OnClickListener {
	final MyCard activity;

	DialogBackListener(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void onClick(View view) {
		activity.redPacketDialog.cancel();
	}
}
