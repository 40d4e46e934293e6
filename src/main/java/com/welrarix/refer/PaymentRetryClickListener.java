/*
 * Handles a click on a retry control: if the record reports a usable network, it hides the shared
 * PayMentsRecord.netDropdownLayout and calls resetList.
 */
package com.welrarix.refer;

import android.view.View;

final class PaymentRetryClickListener implements View.OnClickListener {
	final PayMentsRecord record;

	PaymentRetryClickListener(PayMentsRecord record) {
		this.record = record;
	}

	@Override
	public final void onClick(View v) {
		if (this.record.isNetState()) {
			PayMentsRecord.netDropdownLayout.setVisibility(View.GONE);
			this.record.resetList();
		}
	}
}
