/*
 * Closes the red packet dialog held by the owning PayMentsRecord whenever the attached view is
 * clicked.
 */
package com.welrarix.refer;

import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
	final PayMentsRecord record;

	DialogCancelClickListener(PayMentsRecord record) {
		this.record = record;
	}

	@Override
	public final void onClick(View v) {
		this.record.redPacketDialog.cancel();
	}
}
