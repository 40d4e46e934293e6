package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.SettingsStore;

/**
 * 选择充值城市：重庆
 */
final class CqClickListener implements View.OnClickListener {
	final RechangeCity activity;

	CqClickListener(RechangeCity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		AppState.cityCode = "9";
		SettingsStore.set(activity.getResources().getString(R.string.city_code), AppState.cityCode);
		activity.defaultCityText.setText("已选城市");
		activity.citySelButton.setText("重庆");
	}
}
