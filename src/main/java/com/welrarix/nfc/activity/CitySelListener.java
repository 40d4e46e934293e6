package com.welrarix.nfc.activity;

import android.view.View;

/**
 * 已选城市：确认后返回
 */
final class CitySelListener implements View.OnClickListener {
	final RechangeCity activity;

	CitySelListener(RechangeCity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
