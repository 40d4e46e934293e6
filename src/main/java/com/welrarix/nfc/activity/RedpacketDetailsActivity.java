package com.welrarix.nfc.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

/**
 * 红包详情页面
 */
public class RedpacketDetailsActivity extends BaseActivity {

	WebView webView;
	View networkView;

	final boolean checkNetwork() {
		return isNetState();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.redpacketdetails);
		webView = (WebView) findViewById(R.id.redpacketwebview);
		networkView = findViewById(R.id.net_dropdown);
		networkView.setOnClickListener(new RedpacketDetailClickListener(this, getIntent()));
		findViewById(R.id.back).setOnClickListener(new RedpacketFinishClickListener(this));
		if (checkNetwork()) {
			webView.loadUrl(getResources().getString(R.string.redpacketDetail) + "&token=" + getIntent().getStringExtra("token"));
		} else {
			networkView.setVisibility(View.VISIBLE);
		}
	}
}
