package com.welrarix.nfc.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * 标题栏返回按钮：与按返回键相同，页面不处理返回键时关闭页面
 */
final class BackKeyClickListener implements View.OnClickListener {
	private final Activity activity;

	BackKeyClickListener(Activity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (!activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
			activity.finish();
		}
	}
}
