package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

/** MyCard's "add a card": AddCardActivity, which comes back to MyCard when it is done (AppState.openMyCard). */
final class AddCardListener implements View.OnClickListener {
	final MyCard activity;

	AddCardListener(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void onClick(View view) {
		AppState.openMyCard = true;
		activity.startActivity(new Intent(activity, AddCardActivity.class));
		activity.finish();
	}
}
