package com.welrarix.nfc.activity;

import android.view.View;

/** TravelReadcard's hint: "I know" closes it. */
final class ReadcardHintKnowClickListener implements View.OnClickListener {
	final TravelReadcard activity;

	ReadcardHintKnowClickListener(TravelReadcard travelReadcard) {
		activity = travelReadcard;
	}

	@Override
	public final void onClick(View view) {
		activity.hintDialog.cancel();
	}
}
