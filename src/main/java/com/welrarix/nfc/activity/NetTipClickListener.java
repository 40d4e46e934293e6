package com.welrarix.nfc.activity;

import android.view.View;

/**
 * 网络提示条：网络恢复后点击隐藏
 */
final class NetTipClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	NetTipClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (activity.isNetState()) {
			view.setVisibility(View.GONE);
		}
	}
}
