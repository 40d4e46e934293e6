package com.welrarix.nfc.activity;

import android.os.Handler;

/** ReWriteCardActivity's handler: the screen sends it nothing. */
final class ReWriteCardHandler extends Handler {
	final ReWriteCardActivity activity;

	ReWriteCardHandler(ReWriteCardActivity reWriteCardActivity) {
		activity = reWriteCardActivity;
	}
}
