/*
 * Closes the bus card activity it was built with when the attached view is clicked, by calling
 * finish on it.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class BusCardHappyLifeBackListener implements OnClickListener {

	final BusCardHappyLifeActivity activity;

	BusCardHappyLifeBackListener(BusCardHappyLifeActivity busCardHappyLifeActivity) {
		super();
		activity = busCardHappyLifeActivity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
