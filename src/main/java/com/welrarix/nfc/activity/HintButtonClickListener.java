package com.welrarix.nfc.activity;

import android.view.View;

/** TravelReadcard's hint button shows the hint. */
final class HintButtonClickListener implements View.OnClickListener {
	final TravelReadcard activity;

	HintButtonClickListener(TravelReadcard travelReadcard) {
		activity = travelReadcard;
	}

	@Override
	public final void onClick(View view) {
		activity.hintDialog.show();
	}
}
