package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

/** ReWriteCardActivity's "请在设置中开启NFC功能": confirm opens the NFC settings. */
final class RewriteAlertConfirmListener implements View.OnClickListener {
	final ReWriteCardActivity activity;

	RewriteAlertConfirmListener(ReWriteCardActivity reWriteCardActivity) {
		activity = reWriteCardActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.alert.dismiss();
		activity.startActivity(new Intent("android.settings.NFC_SETTINGS"));
	}
}
