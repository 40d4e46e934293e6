package com.welrarix.nfc.activity;

import android.view.View;

/** TravelReadcard's back button. */
final class ReadcardBackClickListener implements View.OnClickListener {
	final TravelReadcard activity;

	ReadcardBackClickListener(TravelReadcard travelReadcard) {
		activity = travelReadcard;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
