package com.welrarix.nfc.activity;

import android.view.View;

/** TravelCardReferActivityNext's "no network" bar: loading is allowed again (as in TravelCardReferActivity). */
final class TravelNextNetDropdownClickListener implements View.OnClickListener {
	final TravelCardReferActivityNext activity;

	TravelNextNetDropdownClickListener(TravelCardReferActivityNext travelCardReferActivityNext) {
		activity = travelCardReferActivityNext;
	}

	@Override
	public final void onClick(View view) {
		activity.loading = true;
	}
}
