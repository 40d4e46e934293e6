/*
 * Handles a refresh click on the happy-life page. When the activity reports a network connection,
 * it reloads the page and hides the offline banner; otherwise the click does nothing.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class BusCardHappyLifeRefreshListener implements OnClickListener {

	final BusCardHappyLifeActivity activity;

	BusCardHappyLifeRefreshListener(BusCardHappyLifeActivity busCardHappyLifeActivity) {
		super();
		activity = busCardHappyLifeActivity;
	}

	public final void onClick(View view) {
		if(activity.isNetState()) {
			activity.loadHappyLifePage();
			activity.netDropdown.setVisibility(View.GONE);
		}
	}

}
