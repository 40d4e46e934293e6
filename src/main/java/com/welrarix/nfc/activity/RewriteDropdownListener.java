package com.welrarix.nfc.activity;

import android.view.View;

/** ReWriteCardActivity's "no network" bar goes away once the network is back. */
final class RewriteDropdownListener implements View.OnClickListener {
	final ReWriteCardActivity activity;

	RewriteDropdownListener(ReWriteCardActivity reWriteCardActivity) {
		activity = reWriteCardActivity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.isNetState()) {
			activity.netDropdown.setVisibility(View.GONE);
		}
	}
}
