package com.welrarix.nfc.activity;

import android.view.View;

/** ReWriteCardActivity's hint button shows the hint. */
final class HintButtonListener implements View.OnClickListener {
	final ReWriteCardActivity activity;

	HintButtonListener(ReWriteCardActivity reWriteCardActivity) {
		activity = reWriteCardActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.hintPopup.show();
	}
}
