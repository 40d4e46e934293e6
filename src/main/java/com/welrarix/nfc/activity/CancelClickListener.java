package com.welrarix.nfc.activity;

import android.view.View;

/** MyCard's delete dialog: cancel. */
final class CancelClickListener implements View.OnClickListener {
	final MyCard activity;

	CancelClickListener(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void onClick(View view) {
		activity.alertDialog.dismiss();
	}
}
