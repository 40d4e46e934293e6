package com.welrarix.nfc.activity;

import android.view.View;

/** TravelOrderInfoActivity's back button (as its back key). */
final class OrderInfoBackListener implements View.OnClickListener {
	final TravelOrderInfoActivity activity;

	OrderInfoBackListener(TravelOrderInfoActivity travelOrderInfoActivity) {
		activity = travelOrderInfoActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
