/*
 * Lets the user choose between two cities and shows the current choice. onCreate loads the saved
 * city code, falls back to the cityId resource when it is missing, empty or "0", then labels the
 * selection button. The city, back and selection buttons each get their own listener object.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.SettingsStore;

public class RechangeCity extends BaseActivity implements View.OnClickListener {

	TextView defaultCityText;
	Button citySelButton, bjButton, cqButton;
	ImageView backButton;
	String cityReset = "";

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechangecity);
		Intent intent = getIntent();
		try {
			// A null extra is handled below as an ordinary visit.
			cityReset = intent.getStringExtra("cityreset");
		} catch (Exception e) {

		}
		this.defaultCityText = (TextView) findViewById(R.id.defaultcitytext);
		this.citySelButton = (Button) findViewById(R.id.button_citysel);
		backButton = (ImageView) findViewById(R.id.back);
		bjButton = (Button) findViewById(R.id.button_bj);
		cqButton = (Button) findViewById(R.id.button_cq);
		AppState.cityCode = SettingsStore.get(R.string.city_code);
		
		if (AppState.cityCode == null || AppState.cityCode.equals("")||
				AppState.cityCode.equals("0")) {
			AppState.cityCode = this.getResources().getString(R.string.cityId);
		}
	
		bjButton.setOnClickListener(new BjClickListener(RechangeCity.this));
		cqButton.setOnClickListener(new CqClickListener(RechangeCity.this));
		backButton.setOnClickListener(new BackKeyClickListener(RechangeCity.this));
		// "city_null" resets the code to "1", saves it and shows Beijing as the default; any other
		// value, null included, shows the stored choice.
		if (cityReset != null) {
			if (!cityReset.equals("city_null")) {
				defaultCityText.setText("已选城市");
				// Only code "9" is labelled Chongqing; every other code is labelled Beijing.
				if (AppState.cityCode.equals("9")) {
					citySelButton.setText("重庆");
				} else {
					citySelButton.setText("北京");
				}

			} else {
				AppState.cityCode = "1";
				SettingsStore.set(this.getResources().getString(R.string.city_code),
						AppState.cityCode);
				defaultCityText.setText("默认城市");
				citySelButton.setText("北京");
			}
		} else {
			defaultCityText.setText("已选城市");
			if (AppState.cityCode.equals("9")) {
				citySelButton.setText("重庆");
			} else {
				citySelButton.setText("北京");
			}

		}

		citySelButton.setOnClickListener(new CitySelListener(RechangeCity.this));
	}

	@Override
	public void onClick(View v) {
		
	}

}
