/*
 * Hides the record screen's alert dialog when its confirm button is clicked.
 */
package com.welrarix.refer;

import android.view.View;

final class AlertDismissListener implements View.OnClickListener {
	final rechangeRecord activity;

	AlertDismissListener(rechangeRecord record) {
		activity = record;
	}

	@Override
	public final void onClick(View view) {
		activity.alertDialog.hide();
	}
}
