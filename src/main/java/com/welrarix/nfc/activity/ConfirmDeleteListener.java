package com.welrarix.nfc.activity;

import android.view.View;

/** MyCard's delete dialog: confirm deletes the card (0241 with AppState.cardNo/token, which showDeleteDialog set). */
final class ConfirmDeleteListener implements View.OnClickListener {
	final MyCard activity;
	final String cardNo;
	final String token;

	ConfirmDeleteListener(MyCard myCard, String cardNo, String token) {
		activity = myCard;
		this.cardNo = cardNo;
		this.token = token;
	}

	@Override
	public final void onClick(View view) {
		activity.alertDialog.dismiss();
		activity.refreshCards(2);
	}
}
