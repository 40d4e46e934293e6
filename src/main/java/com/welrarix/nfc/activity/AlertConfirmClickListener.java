package com.welrarix.nfc.activity;

import android.view.View;

/** TravelReadcard's one-button alert: confirm closes it. */
final class AlertConfirmClickListener implements View.OnClickListener {
	final TravelReadcard activity;

	AlertConfirmClickListener(TravelReadcard travelReadcard) {
		activity = travelReadcard;
	}

	@Override
	public final void onClick(View view) {
		activity.alert.dismiss();
	}
}
