package com.welrarix.nfc.activity;

import android.view.View;

/** ReWriteCardActivity's hint: "I know" closes it. */
final class HintKnowListener implements View.OnClickListener {
	final ReWriteCardActivity activity;

	HintKnowListener(ReWriteCardActivity reWriteCardActivity) {
		activity = reWriteCardActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.hintPopup.cancel();
	}
}
