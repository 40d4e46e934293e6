/*
 * Cancels the red packet dialog of the everyRecord screen when the bound view is clicked.
 */
package com.welrarix.refer;

import android.view.View;

/**
 * 提示框取消点击监听器
 * 
 */
final class DialogCancelListener implements View.OnClickListener {

	final everyRecord activity;

	DialogCancelListener(everyRecord record) {
		activity = record;
	}

	@Override
	public final void onClick(View view) {
		activity.redPacketDialog.cancel();
	}
}
