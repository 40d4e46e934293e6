/*
 * Retries loading the record list when the shared offline banner is tapped, but only if a network
 * is available; otherwise the tap does nothing.
 */
package com.welrarix.refer;

import android.view.View;

final class RetryLoadListener implements View.OnClickListener {
	final rechangeRecord activity;

	RetryLoadListener(rechangeRecord record) {
		activity = record;
	}

	@Override
	public final void onClick(View view) {
		if (activity.isNetworkAvailable()) {
			ReferActivity.netDropdown.setVisibility(View.GONE);
			activity.reload();
		}
	}
}
