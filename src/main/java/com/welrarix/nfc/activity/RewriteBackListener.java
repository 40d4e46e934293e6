package com.welrarix.nfc.activity;

import android.view.View;

/** ReWriteCardActivity's back button (as its back key). */
final class RewriteBackListener implements View.OnClickListener {
	final ReWriteCardActivity activity;

	RewriteBackListener(ReWriteCardActivity reWriteCardActivity) {
		activity = reWriteCardActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.onDestroy();
	}
}
