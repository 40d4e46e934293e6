package com.welrarix.nfc.activity;

import android.view.View;

/** TravelCardReferActivityNext's red packet dialog: back. */
final class DialogBackClickListener implements View.OnClickListener {
	final TravelCardReferActivityNext activity;

	DialogBackClickListener(TravelCardReferActivityNext travelCardReferActivityNext) {
		activity = travelCardReferActivityNext;
	}

	@Override
	public final void onClick(View view) {
		activity.redPacketDialog.dismiss();
	}
}
