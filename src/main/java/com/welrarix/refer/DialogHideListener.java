/*
 * Hides the everyRecord screen's alert dialog, without dismissing it, when the bound view is
 * clicked.
 */
package com.welrarix.refer;

import android.view.View;

final class DialogHideListener implements View.OnClickListener {
	final everyRecord activity;

	DialogHideListener(everyRecord record) {
		activity = record;
	}

	@Override
	public final void onClick(View view) {
		activity.alertDialog.hide();
	}
}
