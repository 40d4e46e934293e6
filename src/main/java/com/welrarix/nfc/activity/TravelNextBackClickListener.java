package com.welrarix.nfc.activity;

import android.view.View;

/** TravelCardReferActivityNext's back button (as its back key). */
final class TravelNextBackClickListener implements View.OnClickListener {
	final TravelCardReferActivityNext activity;

	TravelNextBackClickListener(TravelCardReferActivityNext travelCardReferActivityNext) {
		activity = travelCardReferActivityNext;
	}

	@Override
	public final void onClick(View view) {
		activity.onDestroy();
	}
}
