package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.SettingsStore;

/**
 * 选择充值城市：北京
 */
final class BjClickListener implements View.OnClickListener {
	final RechangeCity activity;

	BjClickListener(RechangeCity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		AppState.cityCode = "1";
		SettingsStore.set(activity.getResources().getString(R.string.city_code), AppState.cityCode);
		activity.defaultCityText.setText("已选城市");
		activity.citySelButton.setText("北京");
	}
}
