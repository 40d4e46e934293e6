/*
 * On click, rechecks connectivity, and only when isNetState reports a network does it call
 * AddCardActivity.access$2700 and hide netDropdown.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class AddCardNetworkListener implements View.OnClickListener {

	final AddCardActivity activity;

	AddCardNetworkListener(AddCardActivity addCardActivity) {
		this.activity = addCardActivity;
	}

	public final void onClick(View view) {

		if (activity.isNetState()) {
			AddCardActivity.access$2700(activity);
			activity.netDropdown.setVisibility(view.GONE);
		}
	}
}
