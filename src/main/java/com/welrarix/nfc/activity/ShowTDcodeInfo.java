/*
 * Shows the text from the launching intent's "info" extra on a screen without a title bar, and
 * attaches a click listener, given this activity, to the back image.
 */
package com.welrarix.nfc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.nfc.R;

public class ShowTDcodeInfo extends Activity {

	ImageView infoBack;
	TextView infoText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This call must come before setContentView, because Android rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.welrarix.nfc.R.layout.showtdcodeinfo);

		Intent intent = getIntent();
		String info = intent.getStringExtra("info");
		infoText = (TextView) findViewById(R.id.edinfo);
		infoText.setText(info);
		infoBack = (ImageView) findViewById(R.id.infoback);
		infoBack.setOnClickListener(new TdCodeCloseClickListener(this));
	}
}
