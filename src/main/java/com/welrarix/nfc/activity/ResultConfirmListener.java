package com.welrarix.nfc.activity;

import android.view.View;

/**
 * 支付结果提示框：确认后关闭，支付成功时关闭支付页面
 */
final class ResultConfirmListener implements View.OnClickListener {
	final OrderActivity activity;

	ResultConfirmListener(OrderActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.alert.dismiss();
		if (activity.succeeded) {
			activity.finish();
		}
	}
}
