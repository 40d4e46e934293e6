package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

/** TravelOrderInfoActivity's "activate": read the travel card for this order (TravelReadcard). */
final class ActivateClickListener implements View.OnClickListener {
	final TravelOrderInfoActivity activity;

	ActivateClickListener(TravelOrderInfoActivity travelOrderInfoActivity) {
		activity = travelOrderInfoActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, TravelReadcard.class);
		intent.putExtra("orderCode", activity.serialNo);
		activity.startActivity(intent);
	}
}
